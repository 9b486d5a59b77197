/*
 * Runs launcher jobs through Robolectric. Each test starts HomeScreen or a settings activity from
 * a fresh state and acts on it through real touch events, clicks and main-looper time. Most tests
 * share start(): a second call tears down the running activity and the drawer state before
 * building a new one, so a single test can compare two launches. Touches go to the root view's
 * dispatchTouchEvent, which routes them to the same handlers a finger would reach. The main looper
 * is idled between steps so that posted delays and animations can elapse. restoreDevice puts back
 * the global state a test may change: the default uncaught-exception handler and two static checks
 * in WindowHelper.
 */
package fenrelia.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import fenrelia.flower.drawer.CategoryList;
import fenrelia.flower.preferences.PrefEngine;
import fenrelia.flower.preferences.PrefMain;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;
import java.util.List;
import java.util.concurrent.TimeUnit;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs the other test classes do not cover: the crash handler on the devices it names, the "propose pro"
 * dialog, the gesture action picker with its accessibility prompt, the move to back after a short
 * edge swipe, the window background blend, the memory log and the settings' debug info.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchingLauncherApps.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SweepJobsTest {
    /**
     * Captured when JUnit builds the instance for each test, before any launcher start can install
     * its own handler, so restoreDevice can put back the one the JVM had.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Null until the first start(); start uses this to tell a first launch from a relaunch.
     */
    private ActivityController<HomeScreen> controller;
    private HomeScreen screen;

    @Before
    public void newProcess() {
        Launch.newProcess();
        InstalledApps.install("com.whatsapp", "WhatsApp");
        InstalledApps.install("com.android.chrome", "Chrome");
    }

    @After
    public void restoreDevice() {
        // Restored after every test because the crash-handler test leaves CrashHandler as the
        // JVM-wide default, where it would outlive this class.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        // Set back to 0, the value start() also gives them before each build, so a result cached
        // in one test cannot reach the next.
        ReflectionHelpers.setStaticField(WindowHelper.class, "huaweiCheck", (short) 0);
        ReflectionHelpers.setStaticField(WindowHelper.class, "miuiCheck", (short) 0);
    }

    /** Starts the launcher; one already running is closed first, as a new process on a device. */
    private void start() throws Exception {
        // On a relaunch the old activity goes through pause, stop and destroy, and the drawer
        // manager is closed and dropped. The app state is also replaced, so the new activity
        // builds all of these afresh instead of reusing the first launch's.
        if (controller != null) {
            controller.pause().stop().destroy();
            AppContext.getDrawerManager().close();
            ReflectionHelpers.setField(AppContext.getInstance(), "drawerManager", null);
            AppContext.getInstance().appState = new DrawerItemMap();
            Launch.newProcess();
        }
        // Cleared before every build, so the second start() in the crash-handler test sees the
        // shared library added after the first.
        ReflectionHelpers.setStaticField(WindowHelper.class, "huaweiCheck", (short) 0);
        ReflectionHelpers.setStaticField(WindowHelper.class, "miuiCheck", (short) 0);
        // setup() takes the activity through create, start and resume until it is visible;
        // Launch.settle is then called before any test acts on the screen.
        controller = Robolectric.buildActivity(HomeScreen.class).setup();
        screen = controller.get();
        Launch.settle(screen);
    }

    @Test
    public void crashHandlerCatchesCrashesOnlyOnTheDevicesItNames() throws Exception {
        start();
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // Registering this system shared library makes the device one the crash handler names; the
        // check only shows once start() rebuilds the activity.
        shadowOf(screen.getPackageManager()).addSystemSharedLibraryName("com.huawei.android.hwcontrol");
        start();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    @Test
    public void proposeProDialogHoldsNotNowBackAndEitherButtonClosesIt() throws Exception {
        start();
        Dialog propose = proposePro();
        // Not now starts disabled and is enabled once 1500 ms of main-looper time have passed.
        assertFalse(propose.findViewById(R.id.notNow).isEnabled());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(propose.findViewById(R.id.notNow).isEnabled());
        // Set to true first, so the assertion below proves the Not now click wrote false; the
        // default of true could not produce that result.
        PrefsHelper.putBooleanPref(screen, "proposeSL3", true);
        propose.findViewById(R.id.notNow).performClick();
        assertFalse(propose.isShowing());
        assertFalse(PrefsHelper.getBooleanPref(screen, "proposeSL3", true));

        // A second dialog shows that Get pro also closes it, and that the click starts an
        // activity.
        propose = proposePro();
        propose.findViewById(R.id.getPro).performClick();
        assertFalse(propose.isShowing());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // the pro version
    }

    @Test
    public void gesturePickerStoresABuiltInActionAndItsSwipeAsksForTheService() throws Exception {
        ShadowServiceManager.setServiceAvailability("statusbar", false); // a device that keeps it from apps
        // Section 4 is the one that lists the gesture rows; tapRow fails if swypeUp is not among
        // them.
        PrefEngine gestures = Robolectric.buildActivity(PrefEngine.class,
                new Intent(RuntimeEnvironment.getApplication(), PrefEngine.class).putExtra("section", 4)).setup().get();
        tapRow(gestures.getListView(), "swypeUp");
        choose(1); // the launcher's own actions
        String recents = RuntimeEnvironment.getApplication().getString(R.string.showrecentapps);
        ListView actions = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The recents action is found by its label rather than a fixed index, so the test does not
        // depend on the order of the list.
        for (int i = 0; i < actions.getCount(); i++) {
            if (recents.equals(actions.getItemAtPosition(i))) {
                choose(i);
            }
        }
        assertEquals(recents, PrefsHelper.getStringPref(gestures, "swypeUpLabel", ""));
        // The stored gesture is an intent URI whose slAction extra carries the built-in action
        // code.
        assertEquals(8, Intent.parseUri(PrefsHelper.getStringPref(gestures, "swypeUp", ""), 0).getIntExtra("slAction", -1));

        start();
        // home() closes the drawer first, so the stroke lands on the workspace.
        home();
        View workspace = screen.findViewById(R.id.workspace);
        // An upward stroke of 150 px in 50 ms from the workspace's horizontal middle; on this
        // device without the status bar service, it is expected to open the service prompt.
        stroke(workspace, workspace.getWidth() / 2f, 0, -150, 50);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.positiveButton).performClick();
        assertFalse(prompt.isShowing());
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // A second of looper time passes before the toast is read, so anything posted after
        // settings opens has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(screen.getString(R.string.enableSLServiceTip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortEdgeSwipeBackToTheWorkspaceMovesTheLauncherBack() throws Exception {
        start();
        home();
        View workspace = screen.findViewById(R.id.workspace);
        // A stroke to the right of CategoryList.paddingDp + 20 px, starting 5 px from the left
        // edge and lasting 500 ms.
        stroke(workspace, 5, CategoryList.paddingDp + 20, 0, 500);
        assertEquals(View.GONE, screen.drawer.getVisibility());
        assertTrue(shadowOf(screen).isTaskMovedToBack());
    }

    @Test
    public void openingTheDrawerBlendsTheWindowBackgroundToTheDrawerColour() throws Exception {
        PrefsHelper.putBooleanPref(RuntimeEnvironment.getApplication(), "developerMode", true); // blends the window
        start();
        home();
        // Binds swipe up to the launcher's own action 0, which the assertion below shows opening
        // the drawer.
        PrefsHelper.putStringPref(screen, "swypeUp",
                new Intent().setPackage(screen.getPackageName()).putExtra("slAction", 0).toUri(0));
        // The window shows the home background before the drawer opens; the next line ensures the
        // two colours differ, or the final check would pass without any blend.
        assertEquals(ThemeResources.homeBackground, background());
        assertNotEquals(ThemeResources.homeBackground, ThemeResources.drawerBgColor);
        View workspace = screen.findViewById(R.id.workspace);
        stroke(workspace, workspace.getWidth() / 2f, 0, -150, 50);
        assertEquals(View.VISIBLE, screen.drawer.getVisibility());
        // A second of looper time lets the blend finish before the colour is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ThemeResources.drawerBgColor, background());
    }

    @Test
    public void eachBroadcastTheLauncherHandlesLogsItsMemoryAndState() throws Exception {
        start();
        // Any broadcast the launcher handles should produce exactly one MemoryLogger line.
        screen.sendBroadcast(new Intent("com.anddoes.launcher.COUNTER_CHANGED")
                .putExtra("package", "com.whatsapp").putExtra("count", 2));
        ShadowLooper.idleMainLooper();
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("MemoryLogger");
        assertEquals(1, logged.size());
        // The line is the memory used in whole MB plus the launcher state; it reads APPDRAWER
        // because this test never calls home().
        assertTrue(logged.get(0).msg, logged.get(0).msg.matches("\\d+ MB, state APPDRAWER"));
    }

    @Test
    public void ramUsageShowsTheDebugInfoWhoseDetailsOpenTheAppsSettings() {
        PrefMain settings = Robolectric.buildActivity(PrefMain.class).setup().get();
        settings.findViewById(R.id.ramUsage).performClick();
        // The positive button of the debug-info dialog opens the details; idling lets the click's
        // work run before the started activity is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent details = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The data URI names this app's own package, so the details screen opens for the launcher
        // itself.
        assertEquals("package:" + settings.getPackageName(), details.getDataString());
    }

    private int background() {
        // Works only while the decor background is a ColorDrawable; any other drawable makes the
        // cast throw.
        return ((ColorDrawable) screen.getWindow().getDecorView().getBackground()).getColor();
    }

    /** The home button pressed while the launcher is in front: the drawer closes. */
    private void home() throws Exception {
        // A HOME intent delivered to the running activity through onNewIntent, the way a home
        // press reaches a launcher that is already in front.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        Launch.settle(screen);
    }

    /** A long press on a category of the drawer, then its panel's rename: not in a free build. */
    private Dialog proposePro() throws Exception {
        // The second child of the category list; the drawer must be open, as start() leaves it.
        View category = screen.categoryList.getChildAt(1);
        int[] at = new int[2];
        category.getLocationOnScreen(at);
        float x = at[0] + category.getWidth() / 2f;
        float y = at[1] + category.getHeight() / 2f;
        // Down and up share one down time and are a second of looper time apart, longer than the
        // platform's long-press timeout, so the view sees a long press rather than a tap.
        long down = SystemClock.uptimeMillis();
        category.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        category.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Launch.settle(screen);
        // The rename button belongs to the panel the long press opens; its dialog is then the
        // latest one.
        screen.findViewById(R.id.b_rename).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void tapRow(ListView rows, String key) {
        for (int i = 0; i < rows.getCount(); i++) {
            // The list rows are Preference objects; the first row with the key is clicked, and a
            // missing key fails the test instead of doing nothing.
            if (key.equals(((android.preference.Preference) rows.getItemAtPosition(i)).getKey())) {
                rows.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError(key + " is not listed");
    }

    private static void choose(int index) {
        // Always acts on the newest AlertDialog, so it must be called right after the dialog it
        // targets opens.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, 0);
    }

    /** A finger put at fromX from the view's left, half way down, moved by (dx, dy) in ms and lifted. */
    private static void stroke(View v, float fromX, float dx, float dy, long ms) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Screen coordinates, because the events go to the root view, which maps them down to the
        // view under the finger.
        float x = at[0] + fromX;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves split the time and the distance evenly. For example, with dy -150 and ms 50,
        // each step idles 10 ms and moves 30 px up, ending at y - 150.
        for (int i = 1; i <= 5; i++) {
            ShadowLooper.idleMainLooper(ms / 5, TimeUnit.MILLISECONDS);
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 5, y + dy * i / 5, 0));
        }
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Idling 100 ms after the lift lets short delays posted by the gesture run before the
        // assertions.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
