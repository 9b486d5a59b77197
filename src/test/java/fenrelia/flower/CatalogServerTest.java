/*
 * Categorises the installed apps through a local AppServer that CatalogServer.pointApp sets up,
 * and checks where HomeScreen's drawer files them. Four apps are installed before each test; start
 * builds and settles HomeScreen, drawer reads every category's grid in order, and drag moves an
 * app's icon onto a category button with raw touch events. The tests compare the server's
 * catalogue requests and suggestions with the drawer's contents: with the app-list permission on
 * or off, for a package added later, after onboarding's switch, and with the network off at start
 * and restored afterwards.
 */
package fenrelia.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import fenrelia.flower.core.CatalogServer;
import fenrelia.flower.core.JobSchedulerService;
import fenrelia.flower.drawer.IconGrid;
import fenrelia.flower.drawer.ItemTextView;
import fenrelia.library.PrefsHelper;
import fenrelia.onboarding.WelcomeActivity;
import fenrelia.smartdrawer.R;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import server.AppServer;

/** Categorising the installed apps with the app's web server (its stand-in on this machine). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DrawerJobsLauncherApps.class)
public class CatalogServerTest {
    /**
     * Set by start; each test calls start itself, after pointing the app at the server.
     */
    private HomeScreen screen;

    @Before
    public void install() {
        // Each test begins in a new process with the same four packages installed before
        // HomeScreen exists, so its first start sees all of them.
        Launch.newProcess();
        InstalledApps.install("com.whatsapp", "WhatsApp");
        InstalledApps.install("com.instagram.android", "Instagram");
        InstalledApps.install("com.discord", "Discord");
        InstalledApps.install("com.example.notes", "Notes");
    }

    private void start() throws Exception {
        screen = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Launch.settle(screen);
    }

    /** Each category's title and the labels its grid shows, from the first category on. */
    private Map<String, List<String>> drawer() throws Exception {
        Map<String, List<String>> shown = new LinkedHashMap<>();
        // Steps back until selectPrevious reports no earlier category, so reading starts at the
        // first one whichever was open.
        while (screen.categoryList.selectPrevious()) {
            Launch.settle(screen);
        }
        // The do-while reads the current category before moving on, so the last one is read too;
        // settling first lets the grid redraw after each switch, and the LinkedHashMap keeps the
        // categories in drawer order.
        do {
            Launch.settle(screen);
            shown.put(((TextView) screen.findViewById(R.id.action_title)).getText().toString(), HomeScreenDrawer.labels(screen));
        } while (screen.categoryList.selectNext());
        return shown;
    }

    /** Long-presses the app in the open category's grid, then drags its icon onto the index-th category button. */
    private void drag(String label, int index) throws Exception {
        IconGrid grid = screen.findViewById(R.id.app_grid).findViewById(R.id.gridView1);
        // The long-click listener is called directly for each cell with the label, which opens the
        // info panel for that app.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ItemTextView v = (ItemTextView) grid.getChildAt(i);
            if (v.itemDrawer != null && v.itemDrawer.label.equals(label)) {
                grid.getOnItemLongClickListener().onItemLongClick(grid, v, i, grid.getItemIdAtPosition(i));
            }
        }
        Launch.settle(screen);
        // The drag starts on the info panel's icon, not on the grid cell.
        View icon = screen.infoPanel.findViewById(R.id.icon);
        Rect list = new Rect();
        screen.categoryList.getHitRect(list);
        View target = screen.categoryList.getChildAt(index);
        // Down at (200, 200), up 300 ms later over the target's centre. x adds list.left because
        // target.getLeft is measured inside the category list: for list.left 0, a target left of
        // 96 and width 48, x is 120; y uses only the target's top and height.
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP,
                list.left + target.getLeft() + target.getWidth() / 2, target.getTop() + target.getHeight() / 2, 0));
        Launch.settle(screen);
    }

    @Test
    public void firstStartFilesTheAppsWhereTheServerSays() throws Exception {
        // With pointApp(true) all four installed packages are expected among the server's
        // catalogue requests, and the drawer then follows the server's answers.
        AppServer server = CatalogServer.pointApp(true);
        start();
        assertTrue(server.catalogued().containsAll(List.of("com.whatsapp", "com.instagram.android", "com.discord", "com.example.notes")));
        Map<String, List<String>> shown = drawer();
        assertEquals(List.of("Discord", "WhatsApp"), shown.get("Communication"));
        // the offline catalogue would file Instagram under "social"; the server says multimedia
        assertEquals(List.of("Instagram"), shown.get("Multimedia"));
        // the server's table lacks it: it stays where new apps start
        assertEquals(List.of("Notes"), shown.get("Utilities"));
    }

    @Test
    public void aNewPackageIsFiledWhereTheServerSays() throws Exception {
        AppServer server = CatalogServer.pointApp(true);
        start();
        // The new package is installed and announced through the LauncherApps callback; after
        // settling it is expected to be the last package catalogued.
        InstalledApps.install("com.shazam.android", "Shazam");
        shadowOf(screen.getSystemService(LauncherApps.class)).notifyPackageAdded("com.shazam.android");
        Launch.settle(screen);
        assertEquals("com.shazam.android", server.catalogued().get(server.catalogued().size() - 1));
        // the offline catalogue lacks it; the server files it under multimedia
        assertEquals(List.of("Instagram", "Shazam"), drawer().get("Multimedia"));
    }

    @Test
    public void withoutThePermissionTheOfflineCatalogueFilesTheApps() throws Exception {
        // The request count is taken before start so the final check can show that no request was
        // sent with pointApp(false).
        AppServer server = CatalogServer.pointApp(false);
        int sent = server.catalogued().size();
        start();
        Map<String, List<String>> shown = drawer();
        // The offline filing differs from the server's: Instagram goes to Social, and Discord
        // joins Notes in Utilities.
        assertEquals(List.of("WhatsApp"), shown.get("Communication"));
        assertEquals(List.of("Instagram"), shown.get("Social"));
        assertEquals(List.of("Discord", "Notes"), shown.get("Utilities"));
        assertEquals(sent, server.catalogued().size());
    }

    @Test
    public void draggingAnAppOntoACategorySendsTheSuggestion() throws Exception {
        AppServer server = CatalogServer.pointApp(true);
        start();
        // a category of the user's own, outside both lists of SuggestionUploader
        screen.categoryList.showAddCategoryDialog();
        // The name field is the first child of the dialog's R.id.content; after confirming, Mine
        // is the last category button, the one drag targets next.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.content)).getChildAt(0)).setText("Mine");
        dialog.findViewById(R.id.positiveButton).performClick();
        Launch.settle(screen);
        // Discord goes onto Mine; the drawer is then opened again before WhatsApp is dragged onto
        // the button at index 3.
        drag("Discord", screen.categoryList.getChildCount() - 1);
        screen.openDrawer(false);
        Launch.settle(screen);
        drag("WhatsApp", 3);
        // The suggestion may reach the server after drag returns, so the test waits up to 100
        // rounds of 50 ms, 5 seconds, for one to be recorded.
        for (int i = 0; i < 100 && server.suggestions().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("Discord"), drawer().get("Mine"));
        // Only the WhatsApp move is expected as a suggestion, naming its component and games; the
        // move into Mine changes the drawer but sends nothing.
        assertEquals(List.of("com.whatsapp/com.whatsapp.Main category=games"), server.suggestions());
    }

    @Test
    public void theOnlineSortingPageTurnsThePermissionOnAsItsSwitchSays() throws Exception {
        CatalogServer.pointApp(false);
        start();
        Intent started;
        // Skips the other activities HomeScreen started until the onboarding one; the loop assumes
        // such a start was recorded.
        do {
            started = shadowOf(screen).getNextStartedActivity();
        } while (!started.getComponent().getClassName().endsWith("WelcomeActivity"));
        WelcomeActivity onboarding = Robolectric.buildActivity(WelcomeActivity.class, started).setup().get();
        // Three seconds of idling let the onboarding screen run its delayed work before any button
        // is pressed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View next = onboarding.findViewById(R.id.next);
        Switch onlineSorting = onboarding.findViewById(R.id.onlineSortingSwitch);
        // next moves to page 1, where the switch is; two clicks leave it as it was, and next then
        // leaves keyCanAccessAppList false. After going back, one click flips it and next stores
        // true, so the pref follows the switch at the moment next is pressed.
        next.performClick();
        assertEquals(1, onboarding.pager.getCurrentItem());
        onlineSorting.performClick();
        onlineSorting.performClick();
        next.performClick();
        assertFalse(PrefsHelper.getBooleanPref(onboarding, PrefsHelper.keyCanAccessAppList, false));
        onboarding.onBackPressed();
        onlineSorting.performClick();
        next.performClick();
        assertTrue(PrefsHelper.getBooleanPref(onboarding, PrefsHelper.keyCanAccessAppList, false));
    }

    @Test
    public void offlineTheCatalogueFilesTheAppsAndBackOnlineTheServerTheRest() throws Exception {
        AppServer server = CatalogServer.pointApp(true);
        int sent = server.catalogued().size();
        ShadowConnectivityManager network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        NetworkInfo connected = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // The active network is removed before start, and the connected info is kept so it can be
        // restored later.
        network.setActiveNetworkInfo(null);
        start();
        assertEquals(List.of("Discord", "Notes"), drawer().get("Utilities"));
        // Offline, Discord and Notes land in Utilities and no request reaches the server.
        assertEquals(sent, server.catalogued().size());
        // the network comes back: the job the catalogue scheduled starts its service
        network.setActiveNetworkInfo(connected);
        // Restoring the network and sending CONNECTIVITY_ACTION is expected to start
        // JobSchedulerService; the loop skips other started services to find its Intent.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Launch.settle(screen);
        Intent job;
        do {
            job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!job.getComponent().getClassName().equals(JobSchedulerService.class.getName()));
        // The service is built and given one start command by hand, since Robolectric only records
        // startService.
        Robolectric.buildService(JobSchedulerService.class, job).create().startCommand(0, 1);
        Launch.settle(screen);
        // Only the two apps that were filed offline into Utilities are expected to be sent once
        // back online, compared as a set so their order is not checked.
        assertEquals(Set.of("com.discord", "com.example.notes"), Set.copyOf(server.catalogued().subList(sent, server.catalogued().size())));
        Map<String, List<String>> shown = drawer();
        // the server's extra category for Discord, social, is a category of this drawer now
        assertEquals(List.of("Discord", "Instagram"), shown.get("Social"));
        // Notes stays in Utilities after the server's answer.
        assertEquals(List.of("Notes"), shown.get("Utilities"));
    }
}
