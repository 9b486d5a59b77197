/*
 * Finishes a batch of swipe dismissals after every row collapse has ended. Each collapse animator
 * started by SwipeDismissTouchListener.animateDismiss carries one of these listeners, and all of
 * them decrement the shared pendingAnimations counter. Only the end that brings the counter to
 * zero removes the notifications, broadcasts each removal and restores the row views.
 */
package fenrelia.flower.locker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

class DismissBatchListener extends AnimatorListenerAdapter {

    DismissBatchListener(final SwipeDismissTouchListener swipe, int h) {
        s = swipe;
        height = h;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The counter is raised once per released row in SwipeDismissTouchListener, so it reaches
        // zero only when the last overlapping dismissal finishes.
        --s.pendingAnimations;
        // No active animations, process all pending dismisses.
        if (s.pendingAnimations == 0) {
            // PendingDismiss orders by descending position, so positions 2 and 5 are removed as 5
            // then 2, and index 2 still points at the right entry.
            Collections.sort(s.pendingDismisses);

            final int dismissPositions[] = new int[s.pendingDismisses.size()];
            for (int i = s.pendingDismisses.size() - 1; i >= 0; i--) {
                dismissPositions[i] = ((PendingDismiss) s.pendingDismisses.get(i)).position;
            }

            NotiDismissCallback dismiss = (NotiDismissCallback) s.callback;
            for (int i = 0; i < dismissPositions.length; i++) {
                int position = dismissPositions[i];
                NotiInfo n = (NotiInfo) dismiss.list.notifications.remove(position);
                if(n.onRemove != null) {
                    n.onRemove.run();
                }

                Intent intent = new Intent("fenrelia.smartlauncher.removeNotification").putExtra("package", n.packageName)
                        .putExtra("id", n.id).putExtra("key", n.key).putExtra("tag", n.tag);
                dismiss.list.getContext().sendBroadcast(intent);
            }
            dismiss.list.adapter.notifyDataSetChanged();

            s.pendingPosition = ListView.INVALID_POSITION;

            ViewGroup.LayoutParams lp;
            for (PendingDismiss pendingDismiss : (List<PendingDismiss>) s.pendingDismisses) {
                // Reset view presentation
                pendingDismiss.view.setAlpha(1f);
                pendingDismiss.view.setTranslationX(0);
                lp = pendingDismiss.view.getLayoutParams();
                // height is the height of the row this listener's animator collapsed, and it is
                // written back to every row in the batch.
                lp.height = height;
                pendingDismiss.view.setLayoutParams(lp);
            }

            // Send a cancel event
            long time = SystemClock.uptimeMillis();
            // This synthetic cancel goes through the list so that touch handling starts fresh
            // after the rows change.
            MotionEvent cancelEvent = MotionEvent.obtain(time, time,
                    MotionEvent.ACTION_CANCEL, 0, 0, 0);
            s.listView.dispatchTouchEvent(cancelEvent);

            s.pendingDismisses.clear();
        }
    }

    int height;
    final SwipeDismissTouchListener s;
}
