package fenrelia.flower.locker;

import android.view.MotionEvent;
import android.view.View;

import fenrelia.library.GeneralTools;

/**
 * Swipe up from LockerActivity's lock bubble: the bubble's circle grows with the distance and a
 * swipe of the full distance unlocks. A shorter swipe springs back.
 */
class LockerSwipeListener implements View.OnTouchListener {
    final LockerActivity locker;
    private float startY;

    LockerSwipeListener(LockerActivity locker) {
        this.locker = locker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        BubbleButton bubble = locker.unlockBubble;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();
                bubble.progress = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                bubble.progress = getProgress(event);
                break;
            case MotionEvent.ACTION_UP:
                if (getProgress(event) >= 100) {
                    locker.unlock();
                }
                bubble.progress = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                bubble.progress = 0;
                break;
        }
        bubble.invalidate();
        return true;
    }

    /**
     * 0 to 100: the upward distance against 120dp.
     */
    private int getProgress(MotionEvent event) {
        float distance = startY - event.getRawY();
        int progress = (int) (distance * 100 / GeneralTools.dpToPx(120));
        return Math.max(0, Math.min(100, progress));
    }
}
