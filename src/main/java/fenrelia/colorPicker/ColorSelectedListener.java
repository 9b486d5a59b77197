package fenrelia.colorPicker;

/**
 * Interface used by color dialog to pass back the selected color.
 * The dialog is dismissed right before this is called.
 */
public interface ColorSelectedListener {
    /**
     * Called with the selected color when the user clicks on ok, or with -1 when the default is requested
     * @param color the selected color
     */
    void onColorSelected(Integer color);
}
