/*
 * Editor-action listener that hides the soft keyboard when Enter is pressed in a field of the
 * settings activity.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class HideKeyboardEditorListener implements TextView.OnEditorActionListener {
    final PrefMain activity;

    HideKeyboardEditorListener(PrefMain activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only a key event that is an Enter key-down triggers this. Actions that arrive with a
        // null event, or with any other key, return false so the default editor handling still
        // runs.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            return true;
        }

        return false;
    }
}
