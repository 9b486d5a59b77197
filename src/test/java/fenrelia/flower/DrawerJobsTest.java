/*
 * Drives HomeScreen's drawer through touches, keys, broadcasts and sensor events, with four apps
 * installed and the DrawerJobsLauncherApps shadow resolving activities and opening app details.
 * start installs WhatsApp, Chrome, Spotify and Firefox, builds HomeScreen and settles it. The
 * helpers then act as a user would: touch and stroke send MotionEvents to the window at screen
 * coordinates, while click, press and menu tap visible views and dialog buttons, and each settles
 * the launcher before returning. Results are read from the grid's children, the category buttons'
 * category fields, the action title and Robolectric's queue of started activities; restart tears
 * down the activity and the drawer database and builds them again to check what persists.
 */
package fenrelia.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import fenrelia.flower.drawer.DrawerItem;
import fenrelia.flower.drawer.IconGrid;
import fenrelia.flower.drawer.ItemTextView;
import fenrelia.flower.drawer.ShortcutItem;
import fenrelia.flower.preferences.PrefMain;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The drawer's item, category, menu, gesture, package, badge and idle jobs, from the launcher's
 * start with four installed apps, through the views a user touches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawerJobsLauncherApps.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerJobsTest {
    /**
     * Kept so tests can pause, resume, send a new intent or destroy the activity; restart replaces
     * it with a new controller and screen.
     */
    private ActivityController<HomeScreen> controller;
    private HomeScreen screen;

    @Before
    public void start() throws Exception {
        Launch.newProcess();
        // The apps are installed before HomeScreen is built, so its first load files all four.
        install("com.whatsapp", "WhatsApp");
        install("com.android.chrome", "Chrome");
        install("com.spotify.music", "Spotify");
        install("org.mozilla.firefox", "Firefox");
        controller = Robolectric.buildActivity(HomeScreen.class).setup();
        screen = controller.get();
        Launch.settle(screen);
    }

    @Test
    public void longPressOpensTheInfoPanelWhoseButtonsWork() throws Exception {
        // A long press on the WhatsApp cell is expected to open the info panel titled with its
        // label.
        touch(cell("WhatsApp"), true, null);
        assertEquals(View.VISIBLE, screen.infoPanel.getVisibility());
        assertEquals("WhatsApp", title());
        DrawerItem item = screen.infoPanel.item;
        menu(R.id.b_rename); // the panel has no room for it, the menu offers it
        type("Chat");
        press(R.id.positiveButton);
        // The new label is stored in the drawer manager under the item's id, so it is read back
        // from there rather than from the view.
        assertEquals("Chat", AppContext.getDrawerManager().getItem(item.itemId).label);
        back();
        // After back, the open category's grid shows only the renamed cell.
        assertEquals(List.of("Chat"), gridLabels());

        touch(cell("Chat"), true, null);
        // The kill button opens the app's system details, which
        // DrawerJobsLauncherApps.startAppDetailsActivity starts with a package: URI.
        click(R.id.b_kill);
        Intent details = started();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.whatsapp", details.getDataString());
        // Uninstall starts ACTION_DELETE on the same package URI.
        click(R.id.b_uninstall);
        Intent uninstall = started();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.whatsapp", uninstall.getDataString());

        touch(cell("Chat"), true, null);
        // Dragging the panel icon onto the internet button moves Chat out of the open category,
        // which is left empty; opening internet then shows Chat beside Chrome and Firefox.
        touch(screen.findViewById(R.id.icon), false, category("internet"));
        assertEquals(List.of(), gridLabels());
        touch(category("internet"), false, null);
        assertEquals("Internet", title());
        assertEquals(List.of("Chat", "Chrome", "Firefox"), gridLabels());

        touch(cell("Chat"), true, null);
        // Hiding takes Chat off the grid and puts it first in the drawer manager's hidden items.
        click(R.id.b_setAsHidden);
        back();
        assertEquals(List.of("Chrome", "Firefox"), gridLabels());
        assertEquals("Chat", AppContext.getDrawerManager().getHiddenItems().get(0).label);
    }

    @Test
    public void anAppOpenedAfterACategoryGetsItsOwnButtons() throws Exception {
        // A category's panel is opened and closed first, so the app panel that follows must reset
        // what the category panel changed: add-category hidden, the uninstall text back, and no
        // end drawable on rename or edit.
        touch(category("internet"), true, null);
        back();
        touch(cell("Chrome"), true, null);
        assertEquals("Chrome", title());
        assertEquals(View.GONE, screen.findViewById(R.id.addcategory).getVisibility());
        assertEquals(screen.getString(R.string.uninstall), label(R.id.b_uninstall).getText().toString());
        assertEquals(null, label(R.id.b_rename).getCompoundDrawablesRelative()[2]);
        assertEquals(null, label(R.id.b_edit).getCompoundDrawablesRelative()[2]);
    }

    @Test
    public void aLetterKeyListsTheEnabledAppsOfThatLetterOnly() throws Exception {
        // Chrome's activity is enabled for this user in LauncherApps, while WhatsApp's
        // com.whatsapp.Main is disabled in PackageManager.
        launcherApps().setActivityEnabled(android.os.Process.myUserHandle(),
                new ComponentName("com.android.chrome", "com.android.chrome.Main"));
        screen.getPackageManager().setComponentEnabledSetting(new ComponentName("com.whatsapp", "com.whatsapp.Main"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // C lists Chrome alone; W lists nothing, since WhatsApp's component is disabled.
        screen.onKeyUp(KeyEvent.KEYCODE_C, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_C));
        Launch.settle(screen);
        assertEquals(List.of("Chrome"), gridLabels());
        screen.onKeyUp(KeyEvent.KEYCODE_W, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_W));
        Launch.settle(screen);
        assertEquals(List.of(), gridLabels());
    }

    @Test
    public void categoriesAreAddedRenamedAndClearedAndSurviveARestart() throws Exception {
        LauncherState.getInstance().initialized = true; // the pro upgrade bought
        // An empty name adds nothing: the button count stays at the length of
        // RemoteConfig.mainCategories.
        addCategory("");
        assertEquals(RemoteConfig.mainCategories.length, screen.categoryList.getChildCount());
        // Work is added, Spotify dragged into it from multimedia, and the category renamed to
        // Office through its panel's menu.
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

        // After a restart Office still holds Spotify; deleting it and confirming is expected to
        // remove Office and return Spotify to multimedia.
        restart();
        touch(category("Office"), false, null);
        assertEquals(List.of("Spotify"), gridLabels());
        touch(category("Office"), true, null);
        click(R.id.b_uninstall);
        press(R.id.positiveButton); // move its apps back
        assertEquals(null, category("Office"));
        touch(category("multimedia"), false, null);
        assertEquals(List.of("Spotify"), gridLabels());
    }

    @Test
    public void leavingSearchInAnOwnCategoryShowsItsNameAgain() throws Exception {
        LauncherState.getInstance().initialized = true; // the pro upgrade bought
        addCategory("Work");
        // Opening search inside Work and leaving it with back must show Work as the title again.
        touch(category("Work"), false, null);
        assertEquals("Work", title());
        click(R.id.searchbutton);
        back();
        assertEquals("Work", title());
    }

    @Test
    public void anEmptyCategoryWithAnApostropheIsDeleted() throws Exception {
        LauncherState.getInstance().initialized = true; // the pro upgrade bought
        // Names are taken before adding; deleting the empty Kid's category must give the same list
        // back, so the apostrophe in the name does not block the deletion.
        List<String> names = categoryNames();
        addCategory("Kid's");
        touch(category("Kid's"), true, null);
        click(R.id.b_uninstall);
        assertEquals(names, categoryNames());
    }

    @Test
    public void categoryRenameIsProOnlyAndAskedForDefaultsAndAFullMainCategoryStays() throws Exception {
        List<String> names = categoryNames();
        // Without pro, rename shows the getPro view, and deleting internet, which holds Chrome and
        // Firefox, is refused with the notEmptyCat toast and no change.
        touch(category("internet"), true, null);
        click(R.id.b_rename);
        assertTrue(dialog().findViewById(R.id.getPro).isShown());
        dialog().dismiss();
        click(R.id.b_uninstall);
        assertEquals(screen.getString(R.string.notEmptyCat), ShadowToast.getTextOfLatestToast());
        assertEquals(names, categoryNames());

        LauncherState.getInstance().initialized = true; // the pro upgrade bought
        // With pro, renaming a default category first asks for confirmation; the name
        // communication, already in use, changes nothing, while Web replaces internet at index 1
        // and keeps its apps.
        click(R.id.b_rename);
        press(R.id.positiveButton); // yes, rename this default category
        type("communication"); // a name in use
        press(R.id.positiveButton);
        assertEquals(names, categoryNames());
        click(R.id.b_rename);
        type("Web");
        press(R.id.positiveButton);
        assertEquals("Web", title());
        assertEquals("Web", categoryNames().get(1));
        touch(category("Web"), false, null);
        assertEquals(List.of("Chrome", "Firefox"), gridLabels());
    }

    @Test
    public void draggingACategoryIconMovesTheCategoryAndTheOrderIsKept() throws Exception {
        // Dragging the games icon onto internet puts games at internet's former index 1 and
        // internet one further back; the restart checks that this order was stored.
        touch(category("games"), true, null);
        touch(screen.findViewById(R.id.icon), false, category("internet"));
        List<String> order = List.of("communication", "games", "internet", "multimedia", "utility", "system");
        assertEquals(order, categoryNames());
        restart();
        assertEquals(order, categoryNames());
    }

    @Test
    public void drawerMenuItemsDoTheirActions() throws Exception {
        // The settings item starts PrefMain; choice 1 in the sort dialog is stored as drawerOrder
        // 1.
        menu(R.id.settingsbutton);
        assertEquals(PrefMain.class.getName(), started().getComponent().getClassName());
        menu(R.id.sortby);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, PrefsHelper.getIntPref(screen, "drawerOrder", 0));

        touch(category("games"), true, null);
        click(R.id.b_uninstall); // an empty category goes at once
        assertEquals(null, category("games"));
        // Adding from the menu and choosing the first offered category brings games back, opened
        // under the title Games.
        menu(R.id.addcategory);
        GridView choices = find(dialog().getWindow().getDecorView(), GridView.class);
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Launch.settle(screen);
        assertEquals("Games", title());
        assertTrue(categoryNames().contains("games"));

        touch(category("internet"), false, null);
        touch(cell("Chrome"), true, null);
        // The details item opens Chrome's details; once Chrome is hidden, the hidden-apps item
        // shows a grid of Chrome alone under the title Hidden apps.
        menu(R.id.detailsbutton);
        assertEquals("package:com.android.chrome", started().getDataString());
        click(R.id.b_setAsHidden);
        back();
        menu(R.id.showbutton);
        assertEquals("Hidden apps", title());
        assertEquals(List.of("Chrome"), gridLabels());

        // After home closes the drawer, the menu key opens a dialog whose androidsettingsbutton
        // starts android.settings.SETTINGS.
        home();
        screen.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        dialog().findViewById(R.id.androidsettingsbutton).performClick();
        assertEquals("android.settings.SETTINGS", started().getAction());
    }

    @Test
    public void workspaceGesturesRunTheirStoredActions() throws Exception {
        String spotify = new Intent(Intent.ACTION_MAIN).setClassName("com.spotify.music", "com.spotify.music.Main").toUri(0);
        // Gesture actions are stored as Intent URI strings: doubleTap names this package with the
        // slAction extra 10, while swypeUp and swypeRight hold Spotify's launch Intent.
        PrefsHelper.putStringPref(screen, "doubleTap",
                new Intent().setPackage(screen.getPackageName()).putExtra("slAction", 10).toUri(0));
        PrefsHelper.putStringPref(screen, "swypeUp", spotify);
        PrefsHelper.putStringPref(screen, "swypeRight", spotify);
        home();
        View workspace = screen.findViewById(R.id.workspace);
        // Two strokes with no movement at the workspace centre form a double tap, expected to
        // start PrefMain; a stroke with dy of -150 is a swipe up and starts Spotify.
        stroke(workspace, workspace.getWidth() / 2f, 0, 0);
        stroke(workspace, workspace.getWidth() / 2f, 0, 0);
        assertEquals(PrefMain.class.getName(), started().getComponent().getClassName());
        stroke(workspace, workspace.getWidth() / 2f, 0, -150);
        assertEquals("com.spotify.music.Main", started().getComponent().getClassName());

        // a swipe from the category list's edge opens the drawer instead
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A stroke starting 5 px from the left edge moving 200 px right opens the drawer and
        // starts no activity, although swypeRight is set.
        stroke(workspace, 5, 200, 0);
        assertEquals(View.VISIBLE, screen.drawer.getVisibility());
        assertEquals(null, started());
    }

    @Test
    public void packageEventsAddKeepOrRemoveTheirApp() throws Exception {
        install("com.android.calculator2", "Calculator");
        // Each package event is sent both as a manifest broadcast and as a LauncherApps callback,
        // as a device delivers both; the new Calculator is expected in utility.
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.android.calculator2", false);
        launcherApps().notifyPackageAdded("com.android.calculator2");
        Launch.settle(screen);
        touch(category("utility"), false, null);
        assertEquals(List.of("Calculator"), gridLabels());

        touch(category("multimedia"), false, null);
        int spotify = cell("Spotify").itemDrawer.itemId;
        // Removal and addition with EXTRA_REPLACING true, then a package change, are expected to
        // keep Spotify under the same item id rather than drop and re-add it.
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.spotify.music", true);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.spotify.music", true);
        DrawerJobsLauncherApps.notifyPackageChanged("com.spotify.music");
        Launch.settle(screen);
        assertEquals(List.of("Spotify"), gridLabels());
        assertEquals(spotify, cell("Spotify").itemDrawer.itemId);

        // Firefox is deleted, announced both ways, and expected to leave the internet grid and
        // every item getAllItems(true) returns.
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

    @Test
    public void badgeCountsShowOnTheIconAndInstallShortcutAddsAnItem() throws Exception {
        // Two badge formats are accepted: COUNTER_CHANGED with package and count sets the cell's
        // badgeCount to 3, and BADGE_COUNT_UPDATE with its own extra names sets it back to 0.
        screen.sendBroadcast(new Intent("com.anddoes.launcher.COUNTER_CHANGED")
                .putExtra("package", "com.whatsapp").putExtra("count", 3));
        Launch.settle(screen);
        assertEquals(3, (int) ReflectionHelpers.getField(cell("WhatsApp"), "badgeCount"));
        screen.sendBroadcast(new Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count_package_name", "com.whatsapp").putExtra("badge_count", 0));
        Launch.settle(screen);
        assertEquals(0, (int) ReflectionHelpers.getField(cell("WhatsApp"), "badgeCount"));

        // INSTALL_SHORTCUT with an Intent, a name and a 48 by 48 bitmap is expected to add a
        // ShortcutItem labelled Example ahead of WhatsApp; clicking it starts the stored VIEW
        // Intent.
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/"));
        screen.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, page).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Example")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        Launch.settle(screen);
        assertEquals(List.of("Example", "WhatsApp"), gridLabels());
        assertTrue(cell("Example").itemDrawer instanceof ShortcutItem);
        grid().performItemClick(cell("Example"), 0, 0);
        assertEquals("https://example.org/", started().getDataString());
    }

    @Test
    public void iconsAreRemadeWhenAGeneratorOwningOnlyTheDrawerThemeHasThemReady() throws Exception {
        // With DrawerTheme set to com.example.icons, WhatsApp's stored icon file is overwritten
        // with one byte; the ready broadcast from that requester is expected to write the icon
        // again, byte for byte as before.
        PrefsHelper.putStringPref(screen, "DrawerTheme", "com.example.icons");
        File icon = new File(screen.getFilesDir(), "icons/com.whatsappcom.whatsapp.Main");
        byte[] old = Files.readAllBytes(icon.toPath());
        Files.write(icon.toPath(), new byte[] {1});
        screen.sendBroadcast(new Intent("fenrelia.icongenerator.igReadyForUpdatedIcons").putExtra("requester", "com.example.icons"));
        Launch.settle(screen);
        assertTrue(Arrays.equals(old, Files.readAllBytes(icon.toPath())));
    }

    @Test
    public void shakeThenStillnessTurnsTheScreenOffWhenIdleTurnOffIsOn() throws Exception {
        SensorManager sensors = screen.getSystemService(SensorManager.class);
        // An accelerometer is added and dinamicTurnOff set; pausing and resuming afterwards lets
        // HomeScreen register for the sensor with the setting on.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        PrefsHelper.putBooleanPref(screen, "dinamicTurnOff", true);
        Launch.settle(screen);
        controller.pause().resume();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int i = 0; i < 10; i++) {
            sense(sensors, accelerometer, 0);
        }
        // Ten still readings, one with y at 6, then still readings: nothing starts until the tenth
        // still reading after the pick-up, after which an activity with action lock is expected.
        sense(sensors, accelerometer, 6); // picked up
        for (int i = 0; i < 10; i++) {
            assertEquals(null, started());
            sense(sensors, accelerometer, 0); // laid down
        }
        assertEquals("lock", started().getStringExtra("action"));
        controller.pause();
        // Pausing is expected to unregister every sensor listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** An installed app, enabled for this user as LauncherApps reports it on a device. */
    private static void install(String packageName, String label) {
        // Besides InstalledApps.install, the package is enabled for this user in the LauncherApps
        // shadow, so LauncherApps queries also report it.
        InstalledApps.install(packageName, label);
        launcherApps().addEnabledPackage(android.os.Process.myUserHandle(), packageName);
    }

    private static ShadowLauncherApps launcherApps() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.content.pm.LauncherApps.class));
    }

    /** The package broadcast a device sends to the manifest's receivers. */
    private void packageBroadcast(String action, String packageName, boolean replacing) {
        // EXTRA_REPLACING tells the receivers whether the removal or addition belongs to an update
        // of the same package.
        screen.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
    }

    /** The launcher started again in a new process: its database and its views made anew. */
    private void restart() throws Exception {
        // The activity is paused, stopped and destroyed, the drawer manager closed and its field
        // cleared, and the item map replaced, so the new process can only load what was stored.
        controller.pause().stop().destroy();
        AppContext.getDrawerManager().close();
        ReflectionHelpers.setField(AppContext.getInstance(), "drawerManager", null);
        AppContext.getInstance().appState = new DrawerItemMap();
        Launch.newProcess();
        controller = Robolectric.buildActivity(HomeScreen.class).setup();
        screen = controller.get();
        Launch.settle(screen);
    }

    /** The home button pressed while the launcher is in front: the drawer closes. */
    private void home() throws Exception {
        // An ACTION_MAIN Intent with CATEGORY_HOME delivered through newIntent is what reaches
        // HomeScreen when home is pressed while it is in front.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        Launch.settle(screen);
    }

    private void back() throws Exception {
        screen.onBackPressed();
        Launch.settle(screen);
    }

    private IconGrid grid() {
        return screen.findViewById(R.id.gridView1);
    }

    /**
     * Null when no visible cell has the label; a caller that touches it then fails on the null.
     */
    private ItemTextView cell(String label) {
        for (int i = 0; i < grid().getChildCount(); i++) {
            ItemTextView v = (ItemTextView) grid().getChildAt(i);
            if (v.itemDrawer != null && label.equals(v.itemDrawer.label)) {
                return v;
            }
        }
        return null;
    }

    private List<String> gridLabels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid().getChildCount(); i++) {
            // Labels are the cells' shown text in child order, so only cells the grid has laid out
            // count.
            labels.add(((TextView) grid().getChildAt(i)).getText().toString());
        }
        return labels;
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.action_title)).getText().toString();
    }

    /** The label of an info panel button. */
    private TextView label(int buttonId) {
        return find(screen.findViewById(buttonId), TextView.class);
    }

    private List<String> categoryNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < screen.categoryList.getChildCount(); i++) {
            // The key is read from each button's private category field, so default categories
            // appear under keys such as internet and own ones under their names, such as Work.
            names.add(ReflectionHelpers.getField(screen.categoryList.getChildAt(i), "category"));
        }
        return names;
    }

    private View category(String name) {
        // Null when no button carries the name, which tests use to check a deletion.
        int i = categoryNames().indexOf(name);
        return i < 0 ? null : screen.categoryList.getChildAt(i);
    }

    private Intent started() {
        // Each call takes the oldest recorded start off Robolectric's queue, so repeated calls
        // walk the starts in order and null means none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private void type(String text) {
        find(dialog().getWindow().getDecorView(), EditText.class).setText(text);
    }

    /**
     * Depth-first search that returns the first view of the type, the given view included, or null
     * when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap on a view the screen shows. */
    private void click(int viewId) throws Exception {
        // The isShown check keeps a test from tapping a view the user could not see.
        assertTrue(screen.findViewById(viewId).isShown());
        screen.findViewById(viewId).performClick();
        Launch.settle(screen);
    }

    /** A tap on a button of the dialog in front. */
    private void press(int buttonId) throws Exception {
        dialog().findViewById(buttonId).performClick();
        Launch.settle(screen);
    }

    /** Opens the drawer menu with its button and picks the item, which must be shown. */
    private void menu(int itemId) throws Exception {
        click(R.id.menubutton);
        // The item must be VISIBLE in the menu dialog before it is pressed as one of that dialog's
        // buttons.
        assertEquals(View.VISIBLE, dialog().findViewById(itemId).getVisibility());
        press(itemId);
    }

    /** The drawer menu's "add category", its last choice (a name of one's own), the name typed. */
    private void addCategory(String name) throws Exception {
        menu(R.id.addcategory);
        GridView choices = find(dialog().getWindow().getDecorView(), GridView.class);
        // The last choice is the own-name entry; performItemClick gets its position as both
        // position and id.
        int last = choices.getCount() - 1;
        choices.performItemClick(choices.getChildAt(last), last, last);
        type(name);
        press(R.id.positiveButton);
    }

    /**
     * A finger on the view's centre, held a second (a long press) or not, moved onto the target's
     * centre if there is one, and lifted.
     */
    private void touch(View v, boolean hold, View target) throws Exception {
        // Coordinates are the screen position of the view's centre, because send dispatches to the
        // window's root view.
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        send(v, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding idles the main looper for one second, long enough for the long-press callback to
        // run before the finger moves or lifts.
        if (hold) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // The move goes to the target's centre in one event, and settling lets drag handlers run
        // before the finger is lifted there.
        if (target != null) {
            target.getLocationOnScreen(at);
            x = at[0] + target.getWidth() / 2f;
            y = at[1] + target.getHeight() / 2f;
            send(v, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            Launch.settle(screen);
        }
        send(v, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Launch.settle(screen);
    }

    /** A finger put at fromX from the view's left, half way down, moved by (dx, dy) in 50 ms and lifted. */
    private void stroke(View v, float fromX, float dx, float dy) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + fromX;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        send(v, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves 10 ms apart, each a fifth further along; for dx 200 they land at +40, +80,
        // +120, +160 and +200, and the final idle of 100 ms lets timed gesture callbacks run.
        for (int i = 1; i <= 5; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            send(v, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 5, y + dy * i / 5, 0));
        }
        send(v, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Dispatches an event at screen coordinates to the view's window, as the device does. */
    private static void send(View v, MotionEvent event) {
        // Dispatching to the root view lets the window route the event by its coordinates to
        // whichever view lies under them.
        v.getRootView().dispatchTouchEvent(event);
    }

    /** One accelerometer reading, with y as given, 300 ms (the detector's wall clock) after the last. */
    private static void sense(SensorManager sensors, Sensor accelerometer, float y) throws InterruptedException {
        // Sleeping moves the wall clock the detector reads, which looper idling would not; 301 ms
        // keeps each gap just above 300 ms, with x at 0 and z at 9.8 in every reading.
        Thread.sleep(301);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0, y, 9.8f}).build());
    }
}
