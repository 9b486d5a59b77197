package fenrelia.onboarding;

import android.animation.Animator;
import android.view.View;

/*
 * Implement a custom AnimatorListener that will change visibility of a certain
 * view after the animation is done.
 */

class HideOnEndListener implements Animator.AnimatorListener {
    final View view;

     HideOnEndListener(WelcomeActivity activity, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // INVISIBLE keeps the view's layout space so the next button does not shift. The view's
        // alpha stays at 0 afterwards.
        this.view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
