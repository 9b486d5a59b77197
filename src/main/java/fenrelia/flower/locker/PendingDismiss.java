/*
 * Pairs a dismissed row's list position with its view. compareTo puts higher positions first, so
 * batch removals never shift the indices still waiting to be removed.
 */
package fenrelia.flower.locker;

import android.view.View;

class PendingDismiss implements Comparable {
    public PendingDismiss(SwipeDismissTouchListener swipe, int p, View v) {
        position = p;
        view = v;
    }

    @Override
    public int compareTo(Object o) {
        return ((PendingDismiss) o).position - position;
    }

    public int position;
    public View view;
}
