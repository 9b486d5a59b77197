package fenrelia.library;

import android.view.View;

/**
 * Told by a PressTouchListener that its view was held down (a long press) on its item.
 */
public interface PressCallback {
    void onLongPress(View view, Object item);
}
