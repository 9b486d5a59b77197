package fenrelia.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import fenrelia.flower.drawer.DrawerItem;
import fenrelia.flower.drawer.IconGrid;
import fenrelia.flower.drawer.ItemTextView;
import fenrelia.smartdrawer.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The drawer's item, category, menu, gesture and package jobs, from the launcher's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawerJobsLauncherApps.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerJobsTest {
    private HomeScreen screen;
    private org.robolectric.android.controller.ActivityController<HomeScreen> controller;

    @Before
    public void start() throws Exception {
        Launch.newProcess();
        install("com.whatsapp", "WhatsApp");
        install("com.android.chrome", "Chrome");
        install("com.spotify.music", "Spotify");
        install("org.mozilla.firefox", "Firefox");
        controller = Robolectric.buildActivity(HomeScreen.class).setup();
        screen = controller.get();
        Launch.settle(screen);
    }

    /** An installed app, enabled for this user as LauncherApps reports it on a device. */
    static void install(String packageName, String label) {
        InstalledApps.install(packageName, label);
        launcherApps().addEnabledPackage(android.os.Process.myUserHandle(), packageName);
    }

    private IconGrid grid() {
        return screen.findViewById(R.id.gridView1);
    }

    private ItemTextView cell(String label) {
        IconGrid grid = grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ItemTextView v = (ItemTextView) grid.getChildAt(i);
            if (v.itemDrawer != null && label.equals(v.itemDrawer.label)) {
                return v;
            }
        }
        return null;
    }

    private List<String> gridLabels() {
        List<String> labels = new ArrayList<>();
        IconGrid grid = grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.action_title)).getText().toString();
    }

    /** A finger on the view's centre, held (long press) or not, then lifted at (toX, toY) on screen. */
    private void touch(View v, boolean hold, View target) throws Exception {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        send(v, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0), at);
        if (hold) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
        if (target != null) {
            int[] t = new int[2];
            target.getLocationOnScreen(t);
            x = t[0] + target.getWidth() / 2f;
            y = t[1] + target.getHeight() / 2f;
            send(v, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0), at);
            Launch.settle(screen);
        }
        send(v, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0), at);
        Launch.settle(screen);
    }

    /** Dispatches a screen-coordinate event to the view the way its window would. */
    private void send(View v, MotionEvent event, int[] at) {
        event.setLocation(event.getRawX(), event.getRawY());
        View root = v.getRootView();
        root.dispatchTouchEvent(event);
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private void type(String text) {
        EditText input = findEditText(dialog().getWindow().getDecorView());
        input.setText(text);
    }

    private static EditText findEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void click(int viewId) throws Exception {
        assertTrue(screen.findViewById(viewId).isShown());
        screen.findViewById(viewId).performClick();
        Launch.settle(screen);
    }

    private void press(int buttonId) throws Exception {
        dialog().findViewById(buttonId).performClick();
        Launch.settle(screen);
    }

    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void longPressOpensTheInfoPanelWhoseButtonsWork() throws Exception {
        touch(cell("WhatsApp"), true, null);
        assertEquals(View.VISIBLE, screen.infoPanel.getVisibility());
        assertEquals("WhatsApp", title());
        DrawerItem item = screen.infoPanel.item;

        menu(R.id.b_rename);
        type("Chat");
        press(R.id.positiveButton);
        assertEquals("Chat", AppContext.getDrawerManager().getItem(item.itemId).label);
        screen.onBackPressed();
        Launch.settle(screen);
        assertEquals(List.of("Chat"), gridLabels());

        touch(cell("Chat"), true, null);
        click(R.id.b_kill);
        Intent details = started();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.whatsapp", details.getDataString());
        click(R.id.b_uninstall);
        Intent uninstall = started();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.whatsapp", uninstall.getDataString());
        touch(cell("Chat"), true, null);
        touch(screen.findViewById(R.id.icon), false, category("internet"));
        assertEquals(List.of(), gridLabels());
        touch(category("internet"), false, null);
        assertEquals("Internet", title());
        assertEquals(List.of("Chat", "Chrome", "Firefox"), gridLabels());

        touch(cell("Chat"), true, null);
        click(R.id.b_setAsHidden);
        screen.onBackPressed();
        Launch.settle(screen);
        assertEquals(List.of("Chrome", "Firefox"), gridLabels());
        assertEquals("Chat", AppContext.getDrawerManager().getHiddenItems().get(0).label);
    }

    @Test
    public void categoriesAreAddedRenamedAndClearedAndSurviveARestart() throws Exception {
        LauncherState.getInstance().initialized = true; // the pro upgrade bought
        addCategory("  ");
        assertEquals(RemoteConfig.mainCategories.length, screen.categoryList.getChildCount());
        addCategory("Work");
        touch(category("multimedia"), false, null);
        touch(cell("Spotify"), true, null);
        touch(screen.findViewById(R.id.icon), false, category("Work"));
        touch(category("Work"), true, null);
        assertEquals("Work", title());
        menu(R.id.b_rename);
        type("Office");
        press(R.id.positiveButton);
        assertEquals("Office", title());

        screen = restart();
        touch(category("Office"), false, null);
        assertEquals(List.of("Spotify"), gridLabels());
        touch(category("Office"), true, null);
        click(R.id.b_uninstall);
        press(R.id.positiveButton);
        assertEquals(null, category("Office"));
        touch(category("multimedia"), false, null);
        assertEquals(List.of("Spotify"), gridLabels());
    }

    @Test
    public void draggingACategoryIconMovesTheCategoryAndTheOrderIsKept() throws Exception {
        touch(category("games"), true, null);
        touch(screen.findViewById(R.id.icon), false, category("internet"));
        List<String> order = List.of("communication", "games", "internet", "multimedia", "utility", "system");
        assertEquals(order, categoryNames());
        screen = restart();
        assertEquals(order, categoryNames());
    }

    @Test
    public void drawerMenuItemsDoTheirActions() throws Exception {
        menu(R.id.settingsbutton);
        assertEquals(fenrelia.flower.preferences.PrefMain.class.getName(), started().getComponent().getClassName());
        menu(R.id.sortby);
        android.app.AlertDialog order = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(order).clickOnItem(1);
        assertEquals(1, fenrelia.library.PrefsHelper.getIntPref(screen, "drawerOrder", 0));

        touch(category("games"), true, null);
        click(R.id.b_uninstall); // an empty category goes
        assertEquals(null, category("games"));
        menu(R.id.addcategory);
        android.widget.GridView choices = findGrid(dialog().getWindow().getDecorView());
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Launch.settle(screen);
        assertEquals("Games", title());
        assertTrue(categoryNames().contains("games"));

        touch(category("internet"), false, null);
        touch(cell("Chrome"), true, null);
        menu(R.id.detailsbutton);
        assertEquals("package:com.android.chrome", started().getDataString());
        click(R.id.b_setAsHidden);
        screen.onBackPressed();
        Launch.settle(screen);
        menu(R.id.showbutton);
        assertEquals("Hidden apps", title());
        assertEquals(List.of("Chrome"), gridLabels());

        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        Launch.settle(screen);
        screen.onKeyUp(android.view.KeyEvent.KEYCODE_MENU, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MENU));
        menuView(R.id.androidsettingsbutton).performClick();
        assertEquals("android.settings.SETTINGS", started().getAction());
    }

    @Test
    public void workspaceGesturesRunTheirStoredActions() throws Exception {
        fenrelia.library.PrefsHelper.putStringPref(screen, "doubleTap",
                new Intent().setPackage(screen.getPackageName()).putExtra("slAction", 10).toUri(0));
        fenrelia.library.PrefsHelper.putStringPref(screen, "swypeUp", new Intent(Intent.ACTION_MAIN)
                .setClassName("com.spotify.music", "com.spotify.music.Main").toUri(0));
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        Launch.settle(screen);
        View home = screen.findViewById(R.id.workspace);
        stroke(home, 0, 0);
        stroke(home, 0, 0);
        assertEquals(fenrelia.flower.preferences.PrefMain.class.getName(), started().getComponent().getClassName());
        stroke(home, 0, -150);
        assertEquals("com.spotify.music.Main", started().getComponent().getClassName());
    }

    /** A finger put on the middle of the view, moved by (dx, dy) in 50 ms and lifted. */
    private void stroke(View v, float dx, float dy) throws Exception {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        send(v, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0), at);
        for (int i = 1; i <= 5; i++) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            send(v, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 5, y + dy * i / 5, 0), at);
        }
        send(v, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0), at);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void packageEventsAddKeepOrRemoveTheirApp() throws Exception {
        install("com.android.calculator2", "Calculator");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.android.calculator2", false);
        launcherApps().notifyPackageAdded("com.android.calculator2");
        Launch.settle(screen);
        touch(category("utility"), false, null);
        assertEquals(List.of("Calculator"), gridLabels());

        touch(category("multimedia"), false, null);
        int spotify = cell("Spotify").itemDrawer.itemId;
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.spotify.music", true);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.spotify.music", true);
        DrawerJobsLauncherApps.notifyPackageChanged("com.spotify.music");
        Launch.settle(screen);
        assertEquals(List.of("Spotify"), gridLabels());
        assertEquals(spotify, cell("Spotify").itemDrawer.itemId);

        shadowOf(screen.getPackageManager()).deletePackage("org.mozilla.firefox");
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "org.mozilla.firefox", false);
        launcherApps().notifyPackageRemoved("org.mozilla.firefox");
        Launch.settle(screen);
        touch(category("internet"), false, null);
        assertEquals(List.of("Chrome"), gridLabels());
        for (DrawerItem item : AppContext.getDrawerManager().getAllItems(true)) {
            assertFalse(item.label.equals("Firefox"));
        }
    }

    private static org.robolectric.shadows.ShadowLauncherApps launcherApps() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.content.pm.LauncherApps.class));
    }

    /** The package broadcast a device sends to the manifest's receivers. */
    private void packageBroadcast(String action, String packageName, boolean replacing) {
        screen.sendBroadcast(new Intent(action, android.net.Uri.parse("package:" + packageName))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
    }

    @Test
    public void badgeCountsShowOnTheIconAndInstallShortcutAddsAnItem() throws Exception {
        screen.sendBroadcast(new Intent("com.anddoes.launcher.COUNTER_CHANGED")
                .putExtra("package", "com.whatsapp").putExtra("count", 3));
        Launch.settle(screen);
        assertEquals(3, badge(cell("WhatsApp")));
        screen.sendBroadcast(new Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count_package_name", "com.whatsapp").putExtra("badge_count", 0));
        Launch.settle(screen);
        assertEquals(0, badge(cell("WhatsApp")));

        Intent page = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://example.org/"));
        screen.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, page).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Example")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888)));
        Launch.settle(screen);
        assertEquals(List.of("Example", "WhatsApp"), gridLabels());
        assertTrue(cell("Example").itemDrawer instanceof fenrelia.flower.drawer.ShortcutItem);
        grid().performItemClick(cell("Example"), 0, 0);
        assertEquals("https://example.org/", started().getDataString());
    }

    @Test
    public void shakeThenStillnessTurnsTheScreenOffWhenIdleTurnOffIsOn() throws Exception {
        android.hardware.SensorManager manager = screen.getSystemService(android.hardware.SensorManager.class);
        android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        shadowOf(manager).addSensor(accelerometer);
        fenrelia.library.PrefsHelper.putBooleanPref(screen, "dinamicTurnOff", true);
        Launch.settle(screen);
        controller.pause().resume();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int i = 0; i < 10; i++) {
            sense(manager, accelerometer, 0);
        }
        sense(manager, accelerometer, 6); // picked up
        for (int i = 0; i < 10; i++) {
            assertEquals(null, started());
            sense(manager, accelerometer, 0); // laid down
        }
        assertEquals("lock", started().getStringExtra("action"));
        controller.pause();
        assertTrue(shadowOf(manager).getListeners().isEmpty());
    }

    /** One accelerometer reading, with y as given, 300 ms (the detector's wall clock) after the last. */
    private static void sense(android.hardware.SensorManager manager, android.hardware.Sensor sensor, float y)
            throws InterruptedException {
        Thread.sleep(301);
        shadowOf(manager).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder
                .newBuilder(sensor, new float[] {0, y, 9.8f}).build());
    }

    private static int badge(ItemTextView view) {
        return org.robolectric.util.ReflectionHelpers.getField(view, "badgeCount");
    }

    /** Opens the drawer menu with its button and picks the item. */
    private void menu(int itemId) throws Exception {
        click(R.id.menubutton);
        assertEquals(View.VISIBLE, menuView(itemId).getVisibility());
        menuView(itemId).performClick();
        Launch.settle(screen);
    }

    private List<String> categoryNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < screen.categoryList.getChildCount(); i++) {
            names.add(org.robolectric.util.ReflectionHelpers.getField(screen.categoryList.getChildAt(i), "category"));
        }
        return names;
    }

    /** The drawer menu's "add category", its last choice (a name of one's own), the name typed. */
    private void addCategory(String name) throws Exception {
        click(R.id.menubutton);
        menuView(R.id.addcategory).performClick();
        android.widget.GridView choices = findGrid(dialog().getWindow().getDecorView());
        int last = choices.getCount() - 1;
        choices.performItemClick(choices.getChildAt(last), last, last);
        type(name);
        press(R.id.positiveButton);
    }

    private View menuView(int id) {
        return dialog().findViewById(id);
    }

    private static android.widget.GridView findGrid(View v) {
        if (v instanceof android.widget.GridView) {
            return (android.widget.GridView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.GridView found = findGrid(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The launcher started again in a new process: its database opened anew. */
    private HomeScreen restart() throws Exception {
        controller.pause().stop().destroy();
        AppContext.getDrawerManager().close();
        org.robolectric.util.ReflectionHelpers.setField(AppContext.getInstance(), "drawerManager", null);
        Launch.newProcess();
        controller = Robolectric.buildActivity(HomeScreen.class).setup();
        Launch.settle(controller.get());
        return controller.get();
    }

    private View category(String name) {
        for (int i = 0; i < screen.categoryList.getChildCount(); i++) {
            View b = screen.categoryList.getChildAt(i);
            if (name.equals(categoryNames().get(i))) {
                return b;
            }
        }
        return null;
    }
}
