package fenrelia.library;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Shows a row pressed while it is touched and tells its PressCallback when it is held for the long
 * press time; the release that ends a long press is consumed, so it does not also click the row.
 */
public class PressTouchListener implements View.OnTouchListener {
    private final View view;
    private final Object item;
    private final PressCallback callback;
    private final LongPressRunnable longPress;
    boolean longPressed;

    public PressTouchListener(View view, Object item, PressCallback callback) {
        this.view = view;
        this.item = item;
        this.callback = callback;
        this.longPress = new LongPressRunnable(this);
    }

    void onLongPress() {
        longPressed = true;
        view.setPressed(false);
        callback.onLongPress(view, item);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                v.setPressed(true);
                v.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.removeCallbacks(longPress);
                v.setPressed(false);
                return longPressed;
            default:
                break;
        }
        return false;
    }
}
