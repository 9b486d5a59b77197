/*
 * Reacts to alpha slider changes by storing the new alpha on the dialog, retinting the button bar
 * and, unless the change comes from applyHexValue, rewriting the hex field in #AARRGGBB form.
 */
package fenrelia.colorPicker;

import fenrelia.library.GeneralTools;

class AlphaChangeListener {
    final HSVColorPickerDialog dialog;

    AlphaChangeListener(HSVColorPickerDialog parent) {
        dialog = parent;
    }

    public void onAlphaChanged(float newAlpha) {
        dialog.alpha = newAlpha;
        dialog.buttonBar.setBackgroundColor(GeneralTools.withAlpha(dialog.alpha, dialog.color));
        dialog.updateButtonTextColors(dialog.color);

        String hexAlpha = Integer.toHexString(GeneralTools.withAlpha(dialog.alpha, dialog.color)).toUpperCase();
        // Integer.toHexString drops leading zeros, so a top byte below 0x10 gives fewer than eight
        // digits. Padding restores the fixed width.
        while (hexAlpha.length() < 8)
            hexAlpha = "0" + hexAlpha;
        if (!dialog.applyingHex) {
            dialog.hexString = "#" + hexAlpha;
            dialog.hexEditText.setText(dialog.hexString);
            dialog.hexEditText.clearFocus();
        }
    }
}
