/*
 * Filters the hex field input by uppercasing characters, dropping anything that is not a hex
 * digit, and forcing a '#' whenever text lands at position zero.
 */
package fenrelia.colorPicker;

import android.text.InputFilter;
import android.text.Spanned;

class HexInputFilter implements InputFilter {
    final HSVColorPickerDialog dialog;
    HexInputFilter(HSVColorPickerDialog parent) {
        dialog = parent;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder out = new StringBuilder();
        // At position zero the first source character is replaced by '#'. Pasting "#ff00aa" yields
        // "#FF00AA", typing "a" yields just "#", and deleting the '#' reinserts it.
        if (dstart == 0) {
            out.append("#");
            start++;
        }
        for (int i=start; i < end; i++) {
            String oldchar = String.valueOf(source.charAt(i)).toUpperCase();
            if (dialog.hexPattern.matcher(oldchar).matches()) {
                out.append(oldchar);
            }
        }
        return out.toString();
    }
}
