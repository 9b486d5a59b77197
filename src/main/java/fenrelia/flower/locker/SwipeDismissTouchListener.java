/*
 * Lets the user swipe list rows sideways to dismiss them. onTouch hit-tests the row on down and
 * drags and fades it once the motion is clearly horizontal. On up it either slides the row out or
 * animates it back. A slide-out ends in RowAnimEndListener, which calls animateDismiss to collapse
 * the row's height. DismissBatchListener then removes all collapsed rows together, using the
 * pendingDismisses and pendingAnimations fields shared here.
 */
package fenrelia.flower.locker;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SwipeDismissTouchListener implements View.OnTouchListener {

    public SwipeDismissTouchListener(ListView listView, DismissCallback dismissCallback) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        // The doubled touch slop and the 16 times minimum fling speed make swipes and flings
        // harder to trigger by accident.
        slop = vc.getScaledTouchSlop() * 2;
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.listView = listView;
        callback = dismissCallback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // viewWidth starts at 1 so the alpha division never divides by zero. It is re-read until
        // the list has a real width, because width is 0 before layout.
        if (viewWidth < 2) {
            viewWidth = listView.getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Find the child view that was touched (perform a hit test)
                Rect rect = new Rect();
                int childCount = listView.getChildCount();
                int[] listViewCoordinates = new int[2];
                listView.getLocationOnScreen(listViewCoordinates);
                // Raw screen coordinates are shifted into the list's own space, because child hit
                // rects are relative to the list.
                int x = (int) event.getRawX() - listViewCoordinates[0];
                int y = (int) event.getRawY() - listViewCoordinates[1];
                View child;
                for (int i = 0; i < childCount; i++) {
                    child = listView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        downView = child;
                        break;
                    }
                }

                if (downView != null) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    pendingPosition = listView.getPositionForView(downView);
                    callback.getClass();
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                // Returning false lets the list still handle the down for scrolling and clicks.
                return false;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                // The row is animated back only if it had actually moved; tracking state is reset
                // either way.
                if (downView != null && swiping) {
                    // cancel
                    downView.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animTime)
                            .setListener(null);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0;
                downY = 0;
                downView = null;
                pendingPosition = ListView.INVALID_POSITION;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                // Velocities are in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // For example, with viewWidth 1080 a drag of 600 pixels passes the 540 threshold,
                // whatever the speed.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && swiping) {
                    // dismiss only if flinging in the same direction as dragging
                    if (velocityX < 0 == deltaX < 0)
                        dismiss = true;
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                if (dismiss && pendingPosition != ListView.INVALID_POSITION) {
                    // dismiss
                    final View downView = this.downView; // downView gets null'd before animation ends
                    final int downPosition = pendingPosition;
                    // This is matched by one decrement in DismissBatchListener when the row's
                    // collapse ends.
                    ++pendingAnimations;
                    downView.animate()
                            .translationX(dismissRight ? viewWidth : -viewWidth)
                            .alpha(0)
                            .setDuration(animTime)
                            .setListener(new RowAnimEndListener(this, downView, downPosition));
                } else {
                    // cancel
                    downView.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animTime)
                            .setListener(null);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0;
                downY = 0;
                downView = null;
                pendingPosition = ListView.INVALID_POSITION;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                // Swiping starts once the horizontal move exceeds slop and the vertical move is
                // under half of it. For example, with slop 32, a move of dx 40 and dy 15 qualifies
                // because 15 is less than 20.
                if (Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    // Subtracting the slop later keeps the row from jumping; a drag of 40 pixels
                    // right moves the row only 8.
                    swipeOffset = (deltaX > 0 ? slop : -slop);
                    // This stops parent views from taking over the gesture once it is a horizontal
                    // swipe.
                    listView.requestDisallowInterceptTouchEvent(true);

                    // Cancel ListView's touch (un-highlighting the item)
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    // The pointer index is carried into the cancel action so the list cancels the
                    // same pointer.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (event.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    downView.setTranslationX(deltaX - swipeOffset);
                    // Alpha falls linearly with distance. With width 1080, a 270 pixel drag gives
                    // 0.5, and the row is fully transparent at 540, the same distance that
                    // dismisses on release.
                    downView.setAlpha(Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / viewWidth)));
                    // Consuming the move keeps the list from scrolling while a row is dragged.
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Collapses the row's height from its current value down to 1. The PendingDismiss is queued
     * before the animator starts, so the batch listener finds it when the animation ends.
     */
    static void animateDismiss(final SwipeDismissTouchListener swipe, final View dismissView, final int dismissPosition) {
        ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        final int originalHeight = dismissView.getHeight();

        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(swipe.animTime);
        animator.addListener(new DismissBatchListener(swipe, originalHeight));
        animator.addUpdateListener(new HeightUpdateListener(swipe, lp, dismissView));
        swipe.pendingDismisses.add(new PendingDismiss(swipe, dismissPosition, dismissView));
        animator.start();
    }

    /**
     * These PendingDismiss entries are shared with DismissBatchListener, which sorts, processes
     * and clears them.
     */
    List pendingDismisses = new ArrayList();
    int pendingAnimations = 0;

    private long animTime;
    private View downView;
    private float downX;
    private float downY;
    /**
     * This is the adapter position of the touched row, or INVALID_POSITION when no gesture is
     * being tracked.
     */
    int pendingPosition;
    private int viewWidth = 1;

    private int slop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private VelocityTracker velocityTracker;

    private int swipeOffset;
    private boolean swiping;

    ListView listView;
    DismissCallback callback;

}
