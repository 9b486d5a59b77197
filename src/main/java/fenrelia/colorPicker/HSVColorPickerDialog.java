package fenrelia.colorPicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

import java.util.regex.Pattern;

import net.margaritov.preference.colorpicker.AlphaPatternDrawable;

/**
 * A dialog for picking a color from an HSV wheel, a value slider and an optional alpha slider.
 */
public class HSVColorPickerDialog extends Dialog {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * The selected color; its alpha is tracked separately in {@link HSVColorPickerDialog#alpha}
     */
    int color;
    /**
     * Between 0 (fully transparent) and 1 (fully opaque)
     */
    float alpha = 1.0F;
    /**
     * An hex string representing the color. Displayed in the hex edittext
     */
    String hexString;
    /**
     * Allows to filter authorized character while typing
     */
    final Pattern hexPattern = Pattern.compile("^[0-9A-F]+$");
    /**
     * Will be set to true if the color is being changed via the hex edittext
     */
    boolean applyingHex = false;
    // Listeners and utility
    /**
     * If set to true, alpha selector is displayed
     */
    final boolean showAlpha;
    final ColorSelectedListener resultListener;
    EditText hexEditText;
    // UI components
    HSVColorWheel colorWheel;
    HSVValueSlider valueSlider;
    HSVAlphaSlider alphaSlider;
    /**
     * Bar containing the negative, neutral and positive buttons.
     */
    ViewGroup buttonBar;
    /**
     * True when the button texts are black because the selected color is light
     */
    private boolean lightButtons;
    /**
     * A listener used to notify negative, positive and neutral buttons
     */
    private final OnClickListener buttonClickListener = new DialogButtonListener(this);

    /**
     * Creates a hsv color picker.
     * Lets the user choose from a color wheel on top and selecting lightness on bottom.
     *
     * @param context      The context in which the color picker should appear.
     * @param initColor    The initially selected color, including its alpha.
     * @param defColor     The default color; a defaults button is shown when it differs from initColor.
     * @param withAlpha    If set to true, alpha slider is displayed
     * @param listener     A listener that will be notified when the user confirms a color or requests the default.
     */
    public HSVColorPickerDialog(Context context, int initColor, int defColor, boolean withAlpha, ColorSelectedListener listener) {
        super(context, R.style.MyTheme_Dialog);
        showAlpha = withAlpha;

        // requestFeature has to run before setContentView.
        if (getWindow() != null)
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        color = initColor;
        // Alpha is stored as 0..1, e.g. 0x80 gives 128 / 255 ≈ 0.502.
        alpha = Color.alpha(initColor) / 255f;
        resultListener = listener;
        setContentView(R.layout.color_picker_dialog);
        hexEditText = findViewById(R.id.hexValue);

        colorWheel = findViewById(R.id.hsvColorWheel);
        valueSlider = findViewById(R.id.hsvValueSlider);
        alphaSlider = findViewById(R.id.hsvAlphaSlider);

        Color.colorToHSV(initColor, colorWheel.hsv);
        colorWheel.invalidate();
        // No listener is attached yet, so this sets up the slider without touching the hex field
        // or the buttons.
        valueSlider.setColor(initColor, false);
        valueSlider.setColorListener(new HexDisplayListener(this));

        if (withAlpha) {
            alphaSlider.setVisibility(View.VISIBLE);
            alphaSlider.setHueAndAlpha(initColor, alpha);
            alphaSlider.setOnChangeListener(new AlphaChangeListener(this));

            View alphaBg = findViewById(R.id.alphaBackground);
            alphaBg.setBackgroundDrawable(new AlphaPatternDrawable(GeneralTools.dpToPx(4f)));
        }

        colorWheel.setOnColorChangedListener(new WheelSyncListener(this));

        buttonBar = findViewById(R.id.buttonbar);
        addButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), buttonClickListener);
        // -3 and -1 are the DialogInterface constants BUTTON_NEUTRAL and BUTTON_POSITIVE. The
        // defaults button appears only when the initial and default colors differ.
        if (initColor != defColor)
            addButton(-3, context.getString(R.string.defaults), buttonClickListener);
        addButton(-1, context.getString(android.R.string.ok), buttonClickListener);
        // lightButtons starts false, so only a light initial color changes the text colors here.
        updateButtonTextColors(initColor);

        hexEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        final InputFilter hexInputFilter = new HexInputFilter(this);
        // HexInputFilter runs first. LengthFilter(9) then caps the text at "#AARRGGBB".
        hexEditText.setFilters(new InputFilter[]{hexInputFilter, new InputFilter.LengthFilter(9)});
        hexEditText.setOnEditorActionListener(new HexEditorActionListener(this));
        hexEditText.addTextChangedListener(new HexTextWatcher(this));
        hexEditText.setOnFocusChangeListener(new HexFocusListener(this));

        // Called again now that the listener is attached, so the hex field, button bar and alpha
        // slider are filled from the initial color.
        valueSlider.setColor(color, false);
    }

    /**
     * Parses the {@link HSVColorPickerDialog#hexEditText} content and applies it to selected color
     * @param dialog the parent dialog
     * @return true if color has been applied
     */
    static boolean applyHexValue(HSVColorPickerDialog dialog) {
        // Set for the whole parse so that listeners fired by setColor leave the field alone. The
        // finally block clears it on every path.
        dialog.applyingHex = true;
        String hex = dialog.hexEditText.getText().toString();
            try {
                // Subtracts the '#' so the case labels count digits only.
                switch (hex.length() - 1) {
                    case 3:
                        // expand the short #RGB form to an opaque #FFRRGGBB
                        StringBuilder newHex = new StringBuilder(9);
                        newHex.append("#FF");
                        for (int i = 1; i < 4; i++) {
                            newHex.append(hex.charAt(i));
                            newHex.append(hex.charAt(i));
                        }
                        hex = newHex.toString();
                    // The expanded #RGB form falls through to here, e.g. "#F0A" becomes
                    // "#FFFF00AA".
                    case 6:
                    case 8:
                        // A 6-digit string parses as opaque. Malformed digits throw, which lands
                        // in the catch and returns false.
                        int newColor = Color.parseColor(hex);
                        float newAlpha = ((float) Color.alpha(newColor)) / 255f;

                        dialog.valueSlider.setColor(newColor, false);
                        Color.colorToHSV(newColor, dialog.colorWheel.hsv);
                        dialog.colorWheel.invalidate();
                        dialog.alphaSlider.setHueAndAlpha(newColor, newAlpha);

                        // Listeners called from setColor above still saw the old alpha.
                        dialog.color = newColor;
                        dialog.alpha = newAlpha;

                        dialog.hexEditText.setTextColor(-15000805);
                        return true;
                }
                // Any other length turns the text red and returns false.
                dialog.hexEditText.setTextColor(Color.RED);
            } catch (Exception e) {
                Log.e("HSVColorPickerDialog", "applyHexValue: ", e);
            } finally {
                dialog.applyingHex = false;
            }
        return false;
    }

    /**
     * Add a button to the dialog
     */
    private void addButton(int whichButton, String buttonText, OnClickListener onClickListener) {
        int id;
        switch (whichButton){
            case DialogInterface.BUTTON_NEUTRAL:
                id = R.id.neutralButton;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                id = R.id.negativeButton;
                break;
            case DialogInterface.BUTTON_POSITIVE:
                id = R.id.positiveButton;
                break;
            default:
                return;
        }
        TextView tv =  findViewById(id);
        tv.setVisibility(View.VISIBLE);
        tv.setText(buttonText);
        tv.setOnClickListener(new DialogButtonWrapper(this, onClickListener, whichButton));
    }

    /**
     * Determine color for buttons only after color change
     * @param argb the selected color
     */
    final void updateButtonTextColors(int argb) {
        // Always enters case 1. break goes on to repaint the buttons, and return skips the
        // repaint.
        switch (1) {
            case 1:
                float brightness = ((0.299f * Color.red(argb)) + (0.587f * Color.green(argb)) + (0.114f * Color.blue(argb))) / 255f;
                if (brightness > 0.75f && !lightButtons) {
                    lightButtons = true;
                    break;
                } else if (brightness < 0.75f && lightButtons) {
                    lightButtons = false;
                    break;
                } else {
                    return;
                }
            default:
                break;
        }
        // Every child of buttonBar must be a TextView, because of the cast.
        for (int i = 0; i < buttonBar.getChildCount(); i++) {
            ((TextView) buttonBar.getChildAt(i)).setTextColor(lightButtons ? Color.BLACK : Color.WHITE);
        }
    }
}
