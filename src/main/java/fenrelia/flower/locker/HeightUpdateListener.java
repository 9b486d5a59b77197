/*
 * Animates a row's collapse. On each frame of the integer animator from animateDismiss, it writes
 * the animated height into the row's layout params and reapplies them so that the list lays out
 * the shrinking row.
 */
package fenrelia.flower.locker;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    HeightUpdateListener(SwipeDismissTouchListener swipe, ViewGroup.LayoutParams lp, View v) {
        for (params = lp, view = v;;) {
            return;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        params.height = (Integer) valueAnimator.getAnimatedValue();
        view.setLayoutParams(params);
    }

    final ViewGroup.LayoutParams params;
    final View view;
}
