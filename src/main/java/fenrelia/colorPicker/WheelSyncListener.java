/*
 * Forwards wheel changes to the value slider while keeping its current value, so only hue and
 * saturation change.
 */
package fenrelia.colorPicker;

class WheelSyncListener implements ColorChangedListener {
    final HSVColorPickerDialog dialog;

    WheelSyncListener(HSVColorPickerDialog parent) {
        dialog = parent;
    }

    @Override
    public void onColorChanged(Integer newColor) {
        dialog.valueSlider.setColor(newColor, true);
    }
}
