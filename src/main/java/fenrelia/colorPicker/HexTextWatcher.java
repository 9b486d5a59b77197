/*
 * Tracks edits to the hex field. It colors the text by its digit count while the text changes, and
 * after each edit it either forces full opacity when alpha is hidden or applies the text through
 * applyHexValue.
 */
package fenrelia.colorPicker;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class HexTextWatcher implements TextWatcher {
    final HSVColorPickerDialog dialog;

    HexTextWatcher(HSVColorPickerDialog parent) {
        dialog = parent;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s.length() - 1 is tested against 3, 6 and 8, the digit counts of #RGB, #RRGGBB and #AARRGGBB.
        // Any other length turns the text red.
        switch (s.length() - 1) {
            case 3:
            case 6:
            case 8:
                // This is the same color applyHexValue sets after a successful parse.
                dialog.hexEditText.setTextColor(-15000805);
                break;
            default:
                dialog.hexEditText.setTextColor(Color.RED);
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Without the alpha slider, "#80123456" becomes "#FF123456". The setText call re-enters
        // this watcher, which then takes the else branch and applies the opaque value.
        if (!dialog.showAlpha && s.length() == 9 && !s.subSequence(0, 3).toString().equals("#FF")) {
            String newCharSeq = new StringBuilder("#FF").append(s.subSequence(3, 9)).toString();
            dialog.hexEditText.setText(newCharSeq);
            dialog.hexEditText.setSelection(9);
        } else
            HSVColorPickerDialog.applyHexValue(dialog);
    }
}
