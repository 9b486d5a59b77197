package fenrelia.colorPicker;

/**
 * Notified while the user changes the color inside the color picker.
 */
public interface ColorChangedListener {
    /**
     * Called when color changes.
     * @param newColor the new color
     */
    void onColorChanged(Integer newColor);

}
