/*
 * Takes each color the value slider reports and stores it as the dialog color. It updates the
 * button bar, the wheel's brightness and the alpha slider, then rewrites the hex field unless
 * applyingHex is set.
 */
package fenrelia.colorPicker;

import fenrelia.library.GeneralTools;

class HexDisplayListener implements ColorChangedListener {
    final HSVColorPickerDialog dialog;

    HexDisplayListener(HSVColorPickerDialog parent) {
        dialog = parent;
    }

    @Override
    public void onColorChanged(Integer newColor) {
        dialog.color = newColor;
        dialog.buttonBar.setBackgroundColor(GeneralTools.withAlpha(dialog.alpha, newColor));
        dialog.updateButtonTextColors(newColor);
        // The wheel's hsv array is written directly and then redrawn. Without this copy the wheel
        // would keep showing the old brightness.
        dialog.colorWheel.hsv[2] = dialog.valueSlider.hsv[2];
        dialog.colorWheel.invalidate();
        dialog.alphaSlider.setHueAndAlpha(newColor, dialog.alpha);

        String hexAlpha = Integer.toHexString(GeneralTools.withAlpha(dialog.alpha, newColor)).toUpperCase();
        while (hexAlpha.length() < 8)
            hexAlpha = "0" + hexAlpha;
        if (!dialog.applyingHex) {
            dialog.hexString = "#" + hexAlpha;
            dialog.hexEditText.setText(dialog.hexString);
            dialog.hexEditText.clearFocus();
        }
    }
}
