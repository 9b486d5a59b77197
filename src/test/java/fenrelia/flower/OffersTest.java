/*
 * Checks the home screen's offers panel against a local server. Before start runs, apiBaseUrl
 * points at either a started AppServer or a freed port that refuses connections. start installs
 * one app, skips onboarding, settles the home screen, then polls the offers manager's loading flag
 * for up to ten seconds. showCommunication re-taps that category and settles again, and cells
 * collects the visible offer cells. The LaunchingLauncherApps shadow makes launches readable as
 * started intents.
 */
package fenrelia.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import fenrelia.flower.drawer.AdItemView;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import server.AppServer;

/** The drawer's offers (AdsPanel) from the server stand-in's offers list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchingLauncherApps.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OffersTest {
    /**
     * Static so one server serves the whole class; the first test that needs it starts it.
     */
    private static AppServer server;
    private HomeScreen screen;

    /**
     * Set before start so the home screen's first offers request goes to this address.
     */
    private static void pointApp(String baseUrl) {
        PrefsHelper.putStringPref(RuntimeEnvironment.getApplication(), "apiBaseUrl", baseUrl);
    }

    private void start() throws Exception {
        InstalledApps.install("com.whatsapp", "WhatsApp");
        // Onboarding is marked done so the home screen starts past it.
        PrefsHelper.putBooleanPref(RuntimeEnvironment.getApplication(), "KEY_ONBOARD_DONE", true);
        screen = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Launch.settle(screen);
        // the first showing asks the offers service; wait for its answer
        long end = System.currentTimeMillis() + 10000;
        // Reads the manager's private loading flag by reflection, idling the looper so the answer
        // can arrive; gives up after ten seconds even if still loading.
        while (ReflectionHelpers.<Boolean>getField(AppContext.getInstance().getOffersManager(), "loading")
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Taps the category's button, as a user opens it again. */
    private void showCommunication() throws Exception {
        for (int i = 0; i < screen.categoryList.getChildCount(); i++) {
            View button = screen.categoryList.getChildAt(i);
            // Each button keeps its category in a field read by reflection; only the communication
            // button is clicked.
            if ("communication".equals(ReflectionHelpers.getField(button, "category"))) {
                button.performClick();
            }
        }
        Launch.settle(screen);
    }

    private List<AdItemView> cells() {
        LinearLayout content = screen.findViewById(R.id.adsPanel).findViewById(R.id.content);
        List<AdItemView> shown = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            AdItemView cell = (AdItemView) content.getChildAt(i);
            // Hidden cells are left out, so a dismissed offer no longer counts.
            if (cell.getVisibility() == View.VISIBLE) {
                shown.add(cell);
            }
        }
        return shown;
    }

    private static String label(AdItemView cell) {
        // The label is the cell's second child, a TextView.
        return ((TextView) cell.getChildAt(1)).getText().toString();
    }

    @Test
    public void drawerShowsTheServedOffersOpensAndHidesThem() throws Exception {
        Launch.newProcess();
        if (server == null) {
            // Port 0 lets the server take any free port, and baseUrl carries the port it got.
            server = AppServer.start(0);
        }
        pointApp(server.baseUrl());
        start();
        showCommunication();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adsPanel).getVisibility());
        List<AdItemView> cells = cells();
        assertEquals(List.of("Telegram", "Skype"), List.of(label(cells.get(0)), label(cells.get(1))));
        // Icons arrive asynchronously, so this loops for up to five seconds until the first cell
        // has a drawable.
        for (long end = System.currentTimeMillis() + 5000; cells.get(0).icon.getDrawable() == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // Picasso delivers in batches
        }
        assertEquals(96, cells.get(0).icon.getDrawable().getIntrinsicWidth());

        // Drains activities started earlier, so the next one read is the one the tap starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // Tapping an offer starts an activity aimed at the store package with a details link for
        // the offered app.
        cells.get(0).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=org.telegram.messenger", store.getDataString());

        // A long press dismisses the offer and reports it handled; after the category reopens,
        // only the second offer remains.
        assertTrue(cells.get(0).performLongClick());
        showCommunication();
        assertEquals(1, cells().size());
        assertEquals("Skype", label(cells().get(0)));
    }

    @Test
    public void withTheServiceDownThePanelStaysHidden() throws Exception {
        Launch.newProcess();
        // Binds a free port and closes it, so the address refuses connections and the offers
        // request fails.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        pointApp("http://127.0.0.1:" + closed.getLocalPort() + "/");
        start();
        showCommunication();
        // A failed request leaves the panel GONE rather than shown and empty.
        assertEquals(View.GONE, screen.findViewById(R.id.adsPanel).getVisibility());
    }
}
