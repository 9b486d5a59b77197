/*
 * Animator listener that sets the given view's background to each animated value; the animator
 * must produce Integer colors, such as from ofArgb, or the cast throws.
 */
package fenrelia.library;

import android.animation.ValueAnimator;
import android.view.View;

final class AnimatedBackgroundListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    AnimatedBackgroundListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int color = (Integer) valueAnimator.getAnimatedValue();
        view.setBackgroundColor(color);
    }
}
