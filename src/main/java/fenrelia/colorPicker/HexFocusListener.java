/*
 * When the hex field gains focus, places the cursor after its last character so typing continues
 * after the existing digits.
 */
package fenrelia.colorPicker;

import android.view.View;

class HexFocusListener implements View.OnFocusChangeListener {
    final HSVColorPickerDialog dialog;

    HexFocusListener(HSVColorPickerDialog parent) {
        dialog = parent;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            dialog.hexEditText.setSelection(dialog.hexEditText.getText().length());
        }
    }
}
