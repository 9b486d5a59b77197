package fenrelia.onboarding.pages;

import android.view.animation.Animation;
import android.widget.ImageView;

import fenrelia.smartdrawer.R;

/*
 * Implements a custom AnimationListener which clears the cover image when the animation
 * applied to it has faded it out.
 */

class CoverClearListener implements Animation.AnimationListener {

    final CoverToggleListener owner;

    CoverClearListener(CoverToggleListener owner) {
        this.owner = owner;
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        // An AlphaAnimation without fill-after stops applying once it ends. The drawable is
        // cleared here so the faded cover stays hidden.
        final ImageView cover = this.owner.page.rootView.findViewById(R.id.cover);
        cover.setImageDrawable(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
