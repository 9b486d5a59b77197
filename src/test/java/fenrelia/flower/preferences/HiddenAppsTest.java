/*
 * Checks the hidden-apps screen end to end: three apps are installed, HomeScreen's drawer starts
 * with WhatsApp alone, and the list reached from the drawer settings shows all three sorted by
 * label. Checking or unchecking a row changes what the drawer shows, and the test reads the drawer
 * only after pausing and stopping the HiddenApps controller and settling HomeScreen. The search
 * box filters the list, and positions passed to toggle refer to the filtered list. openHiddenApps
 * and rows are package-visible statics so other tests can reuse them.
 */
package fenrelia.flower.preferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.InstalledApps;
import fenrelia.flower.Launch;
import fenrelia.flower.LaunchingLauncherApps;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Hidden apps: the list of apps with check boxes, opened from the drawer settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchingLauncherApps.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HiddenAppsTest {
    /**
     * Set up in start; drawer() reads its drawer labels.
     */
    private HomeScreen screen;

    @Before
    public void start() throws Exception {
        Launch.newProcess();
        InstalledApps.install("com.whatsapp", "WhatsApp");
        InstalledApps.install("com.android.chrome", "Chrome");
        InstalledApps.install("com.spotify.music", "Spotify");
        screen = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Launch.settle(screen);
    }

    @After
    public void finish() throws InterruptedException {
        PrefScreens.finishBackgroundWork();
    }

    /** Taps "manage hidden apps" (developer mode shows it) and starts the screen it opens. */
    static ActivityController<HiddenApps> openHiddenApps() {
        // Written before PrefScreens.open so the screen is built with the flag already set.
        PrefsHelper.putBooleanPref(RuntimeEnvironment.getApplication(), PrefsHelper.keyItsTheBoss, true);
        PrefEngine engine = PrefScreens.open(11);
        PrefScreens.tap(engine, "manageHiddenApps");
        // The tap only records the intent under Robolectric; HiddenApps is built from that intent
        // so it gets the same extras.
        Intent started = shadowOf(engine).getNextStartedActivity();
        return Robolectric.buildActivity(HiddenApps.class, started).setup();
    }

    /**
     * Joins the DrawerItem labels of every adapter row in adapter order with single spaces; an
     * empty list gives "".
     */
    static String rows(HiddenApps apps) {
        ListView list = apps.findViewById(R.id.lv);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.append(((fenrelia.flower.drawer.DrawerItem) list.getAdapter().getItem(i)).label).append(' ');
        }
        return labels.toString().trim();
    }

    private String drawer() {
        return String.join(" ", fenrelia.flower.HomeScreenDrawer.labels(screen));
    }

    private void toggle(ListView list, int row) {
        // Clicks through the ListView so its item-click listener runs as on a device; row is the
        // adapter position, and getChildAt(row) expects that row to be on screen.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    }

    @Test
    public void checkingHidesAnAppFromTheDrawerAndUncheckingShowsItAgainSearchFilters() throws Exception {
        assertEquals("WhatsApp", drawer());
        ActivityController<HiddenApps> controller = openHiddenApps();
        HiddenApps apps = controller.get();
        assertEquals("Chrome Spotify WhatsApp", rows(apps));
        ListView list = apps.findViewById(R.id.lv);
        // Position 2 is WhatsApp in the sorted list, so checking it leaves the drawer empty.
        toggle(list, 2);
        controller.pause().stop();
        Launch.settle(screen);
        assertEquals("", drawer());

        // The same controller is restarted, so the activity comes back with the state it kept.
        controller.restart().resume();
        apps.findViewById(R.id.searchbutton).performClick();
        ((EditText) apps.findViewById(R.id.searchBox)).setText("wha");
        Launch.settle(null);
        // "wha" leaves WhatsApp as the only row, so position 0 now means WhatsApp.
        assertEquals("WhatsApp", rows(apps));
        toggle(list, 0);
        // Destroying, not only stopping, must still leave the unchecked state applied to the
        // drawer.
        controller.pause().stop().destroy();
        Launch.settle(screen);
        assertEquals("WhatsApp", drawer());
    }
}
