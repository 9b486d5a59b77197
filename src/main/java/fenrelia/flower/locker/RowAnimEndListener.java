/*
 * Links the two dismissal phases. When a row's slide-out ends, it starts the height collapse for
 * that same row, using the position captured when the finger lifted.
 */
package fenrelia.flower.locker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class RowAnimEndListener extends AnimatorListenerAdapter {
    RowAnimEndListener(SwipeDismissTouchListener swipe, View v, int p) {
        swipeDismissTouchListener = swipe;
        row = v;
        position = p;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SwipeDismissTouchListener.animateDismiss(swipeDismissTouchListener, row, position);
    }

    final SwipeDismissTouchListener swipeDismissTouchListener;
    final View row;
    final int position;
}
