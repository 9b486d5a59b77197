package fenrelia.onboarding;

import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import fenrelia.onboarding.pages.VideoPage;

/*
 * Implement an AnimationListener which hides the splash screen once its fade out is done.
 */

class SplashAnimationListener implements Animation.AnimationListener {
    final WelcomeActivity activity;
    final View view;

    SplashAnimationListener(WelcomeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * GONE takes the splash out of layout and touch handling, which ends TouchConsumer's block.
     * The current page is looked up only now, after the fade.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

		/*
		 * 	When the animation has ended, set the splash to gone
		 * 	and start the video of the current page.
		 */

        view.setVisibility(View.GONE);
        final Fragment firstPage = activity.currentFragment();
        if (firstPage instanceof VideoPage) {
            ((VideoPage) firstPage).startPlayback();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
