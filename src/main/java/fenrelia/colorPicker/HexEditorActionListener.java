/*
 * On the keyboard's Done action, hides the soft keyboard and applies the hex field through
 * applyHexValue. It returns true to consume the action and false otherwise, so other actions keep
 * their default handling.
 */
package fenrelia.colorPicker;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class HexEditorActionListener implements TextView.OnEditorActionListener {
    final HSVColorPickerDialog dialog;
    HexEditorActionListener(HSVColorPickerDialog parent) {
        dialog = parent;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            // The result is ignored. A wrong-length entry is only shown as red text by
            // applyHexValue.
            HSVColorPickerDialog.applyHexValue(dialog);

            return true;
        }
        return false;
    }
}
