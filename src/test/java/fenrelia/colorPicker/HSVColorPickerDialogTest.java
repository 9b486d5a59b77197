/*
 * Opens HSVColorPickerDialog over a plain Activity, starting from red, with a listener that
 * appends each chosen colour to a list, then drives its hex field and its OK and cancel buttons.
 */
package fenrelia.colorPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Color;
import fenrelia.smartdrawer.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing a colour in the HSV picker. */
@RunWith(RobolectricTestRunner.class)
public class HSVColorPickerDialogTest {
    /**
     * Receives the colours the listener hands on; it stays empty when the dialog is cancelled.
     */
    private final List<Integer> chosen = new ArrayList<>();
    private HSVColorPickerDialog dialog;

    @Before
    public void open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new HSVColorPickerDialog(activity, Color.RED, Color.RED, false, chosen::add);
        dialog.show();
    }

    @Test
    public void typedHexMovesTheWheelAndOkHandsTheColourOn() {
        // "#00FF00" is pure green, hue 120 degrees, so the wheel's first HSV component is expected
        // within 0.5 of 120.
        dialog.hexEditText.setText("#00FF00");
        assertEquals(120f, dialog.colorWheel.hsv[0], 0.5f);
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(List.of(Color.GREEN), chosen);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hexFieldKeepsOnlyHexDigitsAndShortFormIsExpanded() {
        // The non-hex characters g and z are dropped, leaving "#00F"; its three-digit form expands
        // to #0000FF, which equals Color.BLUE.
        dialog.hexEditText.setText("#0g0zF");
        assertEquals("#00F", dialog.hexEditText.getText().toString());
        assertEquals(Color.BLUE, dialog.color);
        dialog.findViewById(R.id.negativeButton).performClick();
        assertEquals(List.of(), chosen);
    }
}
