/*
 * Robolectric tests of the web-app entry points: the shortcut form reached through
 * ACTION_CREATE_SHORTCUT, and the HTML5 game grid. Both tests end the same way. The Intent each
 * screen produces is handed to shownUrl, which starts WebAppActivity with it and reads the URL its
 * WebView last loaded. So a test passes only if that Intent leads WebAppActivity to the expected
 * page.
 */
package fenrelia.flower.webApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import fenrelia.smartdrawer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Web apps: the shortcut form's URL rules and its shortcut, and the HTML5 games, opened in WebAppActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebAppTest {

    /**
     * Builds WebAppActivity through setup() (create, start, resume) with the given Intent, then
     * returns the URL that the Robolectric WebView shadow recorded as last loaded.
     */
    private static String shownUrl(Intent open) {
        WebAppActivity app = Robolectric.buildActivity(WebAppActivity.class, open).setup().get();
        return shadowOf((WebView) app.findViewById(R.id.web_app_web_view)).getLastLoadedUrl();
    }

    @Test
    public void shortcutFormMakesAShortcutThatOpensThePage() {
        // the form is one of the shortcuts the launcher's shortcut picker lists
        Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity in this package that answers ACTION_CREATE_SHORTCUT; if none is
        // declared, get(0) throws IndexOutOfBoundsException and the test fails.
        ResolveInfo form = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(create, 0).get(0);
        create.setClassName(form.activityInfo.packageName, form.activityInfo.name);
        PickerDialogBuilder picker = (PickerDialogBuilder) Robolectric.buildActivity(
                PickerDialogBuilder.class, create).setup().get();
        AutoCompleteTextView url = picker.findViewById(R.id.urlInput);
        TextView ok = picker.findViewById(R.id.positiveButton);

        // A URL with a space is refused: OK sets an error on the URL field and the picker stays
        // open.
        url.setText("www.not a site");
        ok.performClick();
        assertNotNull(url.getError());
        assertFalse(picker.isFinishing());

        Button protocol = picker.findViewById(R.id.protocoll);
        protocol.performClick();
        assertEquals("https://", protocol.getText().toString());
        url.setText("www.example.com");
        // Runs what the URL change posted to the main looper before the title is typed and OK is
        // pressed.
        ShadowLooper.idleMainLooper();
        ((EditText) picker.findViewById(R.id.titleInput)).setText("Example");
        ok.performClick();

        // A valid URL and title finish the picker with RESULT_OK and a shortcut Intent that names
        // WebAppActivity.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("Example", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent open = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(WebAppActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://www.example.com", shownUrl(open));
    }

    @Test
    public void gamePickerListsGamesAndOpensTheChosenOne() {
        HTML5GamePicker picker = Robolectric.buildActivity(HTML5GamePicker.class).setup().get();
        GridView grid = picker.findViewById(R.id.gridView1);
        // The adapter reports 20 games, and item 0's view is a TextView titled Bike Racing.
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals("Bike Racing", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());

        // Clicks position 1 (id 1), the second game; the started WebAppActivity must load
        // html5_game_url formatted with "2020".
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(picker).getNextStartedActivity();
        assertEquals(WebAppActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(picker.getString(R.string.html5_game_url, "2020"), shownUrl(open));
    }
}
