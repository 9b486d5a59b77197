/*
 * Tests the theme chooser end to end. start begins a fresh process, sets up the catalogue with
 * CatalogServer.pointApp(false), installs a theme package and an icon pack built from inline
 * resources, installs two apps and brings up HomeScreen. Each test opens ThemeSelector through
 * PrefMain's theme button and reads the RecyclerView rows as flattened text. It then checks the
 * effects on preferences, the drawer background, the centre pixels of drawer icons, dialogs,
 * toasts and started intents. Downloaded lists and thumbnails are waited for by polling the main
 * looper and the clock.
 */
package fenrelia.flower.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.InstalledThemes;
import fenrelia.flower.Launch;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import server.AppServer;

/** The theme chooser: installed themes and icon packs, applying them, the download tab, options. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeSelectorTest {
    private static final String BLUE = "com.example.bluetheme";
    private static final String PACK = "com.example.squareicons";
    /**
     * Application context, used for preference reads and resource lookups outside any activity.
     */
    private final android.content.Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can settle it and inspect its drawer and icon grid after a theme is applied.
     */
    private HomeScreen home;

    @After
    public void finish() throws InterruptedException {
        PrefScreens.finishBackgroundWork();
    }

    @Before
    public void start() throws Exception {
        Launch.newProcess();
        fenrelia.flower.core.CatalogServer.pointApp(false);
        // The package answers the themes action. The arguments after the filter are path and
        // content pairs: a drawer_background integer, an act_drawer drawable, a wall0 drawable and
        // a licences asset.
        InstalledThemes.install(BLUE, "Blue", new IntentFilter("fenrelia.smartlauncher.THEMES"),
                "res/values/theme.xml", "<resources><integer name=\"drawer_background\">0xFF0000FF</integer></resources>",
                "res/drawable/act_drawer.xml", "<color xmlns:android=\"http://schemas.android.com/apk/res/android\" android:color=\"#ff0000ff\"/>",
                "res/drawable/wall0.xml", "<color xmlns:android=\"http://schemas.android.com/apk/res/android\" android:color=\"#ff000080\"/>",
                "assets/licenses.xml", "<b>Blue icons</b>: MIT licence");
        // Icon packs are found through MAIN plus the ICONPROVIDER category, not through the themes
        // action.
        IntentFilter pack = new IntentFilter(Intent.ACTION_MAIN);
        pack.addCategory("fenrelia.smartlauncher.ICONPROVIDER");
        // the pack's appfilter also has an item without a component, as packs may
        InstalledThemes.install(PACK, "Square Icons", pack,
                "res/drawable/whatsapp.xml", "<color xmlns:android=\"http://schemas.android.com/apk/res/android\" android:color=\"#ff00ff00\"/>",
                "res/xml/appfilter.xml", "<resources><item drawable=\"whatsapp\"/>"
                        + "<item component=\"ComponentInfo{com.whatsapp/com.whatsapp.Main}\" drawable=\"whatsapp\"/></resources>");
        // The pack's appfilter lists only this first app by component, so the second app installed
        // below has no entry.
        fenrelia.flower.InstalledApps.install("com.whatsapp", "WhatsApp");
        fenrelia.flower.InstalledApps.install("org.telegram.messenger", "Telegram");
        // HomeScreen is built before any selector so that applying a theme can be observed on its
        // drawer.
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Launch.settle(home);
    }

    /** Opens the theme chooser from the settings, as the user does, and closes its first notice. */
    private ThemeSelector openSelector() throws Exception {
        // A new PrefMain is built on each call. Its click only records the intent, and that intent
        // is then used to build the selector.
        PrefMain main = Robolectric.buildActivity(PrefMain.class).setup().get();
        main.findViewById(R.id.pref_theme).performClick();
        ThemeSelector selector = Robolectric.buildActivity(ThemeSelector.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Dismisses the notice the selector shows on opening; otherwise later dialog lookups would
        // find this notice first.
        PrefScreens.dialog().findViewById(R.id.positiveButton).performClick();
        return selector;
    }

    /** The text of each row the chooser shows. */
    private static List<String> rows(ThemeSelector selector) {
        RecyclerView list = selector.findViewById(R.id.rv);
        // Measuring and laying out at 1080 by 20000 px makes the list bind every row as a child;
        // before a layout it has no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        // The children are read in layout order, which is the order row() relies on to map text
        // index i back to getChildAt(i).
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)));
        }
        return rows;
    }

    /**
     * Joins the texts of all TextViews depth first, separated by spaces, then collapses runs of
     * whitespace, so a row with a name and a status reads "Blue Ready".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return all.toString().trim().replaceAll("\\s+", " ");
    }

    /**
     * Lays the list out again through rows() and returns the child at the first index whose text
     * starts with the prefix. If none matches, it fails and lists every row.
     */
    private static View row(ThemeSelector selector, String startsWith) {
        List<String> rows = rows(selector);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(startsWith)) {
                return ((RecyclerView) selector.findViewById(R.id.rv)).getChildAt(i);
            }
        }
        throw new AssertionError(startsWith + " not in " + rows);
    }

    @Test
    public void installedThemesAndIconPacksAreListedAndAppliedThemeColoursTheDrawer() throws Exception {
        ThemeSelector selector = openSelector();
        List<String> rows = rows(selector);
        // An installed theme's row shows a status after its name; the icon pack's row reads only
        // its name.
        assertTrue(rows.toString(), rows.contains("Blue Ready") && rows.contains("Square Icons"));
        row(selector, "Blue").performClick();
        PrefScreens.dialog().findViewById(R.id.positiveButton).performClick();
        Launch.settle(home);
        assertEquals(BLUE, PrefsHelper.getStringPref(app, "GlobalTheme", ""));
        // The drawer's background becomes the drawer_background integer declared in the theme's
        // values.
        assertEquals(0xFF0000FF, ((ColorDrawable) home.drawer.getBackground()).getColor());
    }

    @Test
    public void applyingAThemeWhoseWallpaperIsOnlyNamedFillsTheProgressBar() throws Exception {
        // This theme names its wallpaper through a string resource instead of shipping wall0.
        InstalledThemes.install("com.example.seatheme", "Sea", new IntentFilter("fenrelia.smartlauncher.THEMES"),
                "res/values/theme.xml", "<resources><string name=\"default_wallpaper\">wall_sea</string></resources>",
                "res/drawable/act_drawer.xml", "<color xmlns:android=\"http://schemas.android.com/apk/res/android\" android:color=\"#ff008080\"/>");
        row(openSelector(), "Sea").performClick();
        PrefScreens.dialog().findViewById(R.id.positiveButton).performClick();
        // The progress dialog is taken right after confirming, before settle lets the apply
        // finish, and it must end at 100.
        android.app.ProgressDialog progress = (android.app.ProgressDialog) PrefScreens.dialog();
        Launch.settle(home);
        assertEquals("com.example.seatheme", PrefsHelper.getStringPref(app, "GlobalTheme", ""));
        assertEquals(100, progress.getProgress());
    }

    /** The middle pixel of the icon each drawer app shows, by label. */
    private java.util.Map<String, Integer> iconColours() {
        // Each icon is the top compound drawable of an ItemTextView in the grid. It is drawn into
        // a square bitmap whose side is the intrinsic width, and its centre pixel is kept. A
        // TreeMap orders the labels.
        fenrelia.flower.drawer.IconGrid grid = home.findViewById(R.id.app_grid).findViewById(R.id.gridView1);
        java.util.Map<String, Integer> colours = new java.util.TreeMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            fenrelia.flower.drawer.ItemTextView icon = (fenrelia.flower.drawer.ItemTextView) grid.getChildAt(i);
            android.graphics.drawable.Drawable top = icon.getCompoundDrawables()[1];
            int size = top.getIntrinsicWidth();
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
            top.draw(new android.graphics.Canvas(bitmap));
            colours.put(icon.itemDrawer.label, bitmap.getPixel(size / 2, size / 2));
        }
        return colours;
    }

    @Test
    public void iconPackGivesItsIconsToTheAppsItsAppfilterLists() throws Exception {
        // The unlisted app's colour is recorded first and must differ from the pack's colour, so
        // the later equality shows its icon was left unchanged.
        assertEquals(java.util.Set.of("Telegram", "WhatsApp"), iconColours().keySet());
        int telegram = iconColours().get("Telegram");
        assertTrue(telegram != 0xFF00FF00);
        row(openSelector(), "Square Icons").performClick();
        PrefScreens.dialog().findViewById(R.id.positiveButton).performClick();
        Launch.settle(home);
        // The icon pack is stored under DrawerTheme, a preference separate from GlobalTheme.
        assertEquals(PACK, PrefsHelper.getStringPref(app, "DrawerTheme", ""));
        // The listed app now draws the pack's drawable; the appfilter item without a component
        // gives nothing to anyone.
        assertEquals(0xFF00FF00, (int) iconColours().get("WhatsApp"));
        assertEquals(telegram, (int) iconColours().get("Telegram"));
    }

    @Test
    public void anAppfilterItemWithoutADrawableLeavesThatAppItsOwnIcon() throws Exception {
        IntentFilter pack = new IntentFilter(Intent.ACTION_MAIN);
        pack.addCategory("fenrelia.smartlauncher.ICONPROVIDER");
        // This pack's second item names the other app's component but has no drawable attribute.
        InstalledThemes.install("com.example.roundicons", "Round Icons", pack,
                "res/drawable/whatsapp.xml", "<color xmlns:android=\"http://schemas.android.com/apk/res/android\" android:color=\"#ff00ff00\"/>",
                "res/xml/appfilter.xml", "<resources><item component=\"ComponentInfo{com.whatsapp/com.whatsapp.Main}\" drawable=\"whatsapp\"/>"
                        + "<item component=\"ComponentInfo{org.telegram.messenger/org.telegram.messenger.Main}\"/></resources>");
        int telegram = iconColours().get("Telegram");
        // a failure while the launcher builds its icons ends its process
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            row(openSelector(), "Round Icons").performClick();
            PrefScreens.dialog().findViewById(R.id.positiveButton).performClick();
            Launch.settle(home);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // An empty list, printed as [], means no thread failed while the pack was applied.
        assertEquals("[]", crashes.toString());
        assertEquals(0xFF00FF00, (int) iconColours().get("WhatsApp"));
        assertEquals(telegram, (int) iconColours().get("Telegram"));
    }

    /** Lets the app's requests and the main looper run until the condition holds (10 s at most). */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before idling, so a condition that already holds returns at
        // once; otherwise the loop gives up after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // the clock moves on too: Picasso hands its results over in timed batches
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            // The short sleep gives worker threads time to progress between looper passes.
            Thread.sleep(20);
        }
    }

    /**
     * The colour in the middle of the thumbnail a row shows once loaded, fading in from the server
     * or from the app's thumbnail cache (0 before).
     */
    private static int thumbnail(View row) {
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) row.findViewById(R.id.image_item)).getDrawable();
        // A fading image is a TransitionDrawable, and layer 1 is the picture being faded in.
        if (shown instanceof android.graphics.drawable.TransitionDrawable) {
            shown = ((android.graphics.drawable.TransitionDrawable) shown).getDrawable(1);
        }
        android.graphics.Bitmap bitmap = shown instanceof android.graphics.drawable.BitmapDrawable
                ? ((android.graphics.drawable.BitmapDrawable) shown).getBitmap() : null;
        // 0 is also returned for a drawable that is not a bitmap, which await treats as not loaded
        // yet.
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void downloadTabListsTheServersThemesWithThumbnailsAndSearchFiltersThem() throws Exception {
        ThemeSelector selector = openSelector();
        // the built-in theme's preview is shown before the user changes tabs
        await(() -> thumbnail(row(selector, "Default Active")) != 0);
        selector.findViewById(R.id.download).performClick();
        // Waiting for three rows means the installed rows have been replaced by the server's
        // themes.
        await(() -> rows(selector).size() == 3);
        List<String> rows = rows(selector);
        // Rows are expected in this order, each starting with the theme name; the middle theme's
        // row shows no author.
        assertTrue(rows.toString(), rows.get(0).startsWith("Aurora Nadia Ferri") && rows.get(1).startsWith("Carbon")
                && rows.get(2).startsWith("Sunset Marco Lodi"));
        await(() -> thumbnail(row(selector, "Aurora")) != 0 && thumbnail(row(selector, "Sunset")) != 0);
        assertEquals(0xFF00FFFF, thumbnail(row(selector, "Aurora")));
        // the server has no thumbnail of Sunset: the missing-thumbnail picture is shown
        android.graphics.Bitmap missing = android.graphics.BitmapFactory.decodeResource(app.getResources(), R.drawable.thumb_missing);
        // Compared with the centre pixel of the bundled thumb_missing picture, decoded here in the
        // same way.
        assertEquals(missing.getPixel(missing.getWidth() / 2, missing.getHeight() / 2), thumbnail(row(selector, "Sunset")));

        selector.findViewById(R.id.searchbutton).performClick();
        ((android.widget.EditText) selector.findViewById(R.id.searchBox)).setText("lodi");
        await(() -> rows(selector).size() == 1);
        assertTrue(rows(selector).get(0).startsWith("Sunset"));
    }

    @Test
    public void backOnTheInstalledTabTheFloatingDownloadButtonShows() throws Exception {
        ThemeSelector selector = openSelector();
        selector.findViewById(R.id.download).performClick();
        selector.findViewById(R.id.installed).performClick();
        // Returning to the installed tab makes the floating download button visible again.
        assertEquals(View.VISIBLE, selector.findViewById(R.id.floating_button).getVisibility());
    }

    @Test
    public void downloadTabWithTheServerDownTellsThereIsNoConnection() throws Exception {
        // A server that is started and then stopped leaves an address where nothing listens, so
        // every request to it fails.
        AppServer down = AppServer.start(0);
        down.stop();
        PrefsHelper.putStringPref(app, "apiBaseUrl", down.baseUrl());
        // the app reads its server address once a process
        org.robolectric.util.ReflectionHelpers.setStaticField(fenrelia.flower.RemoteConfig.class, "instance", null);
        ThemeSelector selector = openSelector();
        selector.findViewById(R.id.download).performClick();
        // The progress bar hiding marks the end of the failed load; only after that are the toast
        // and the hidden list checked.
        await(() -> selector.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, selector.findViewById(R.id.progressBar).getVisibility());
        assertEquals(app.getString(R.string.noInternetConnection), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, selector.findViewById(R.id.rv).getVisibility());
    }

    @Test
    public void themeOptionsShowTheLicencesAndDeleteUninstallsTheTheme() throws Exception {
        ThemeSelector selector = openSelector();
        row(selector, "Blue").performLongClick();
        // Option 2 of the long-press list opens the licences. The asset's <b> markup is rendered,
        // so the plain text no longer contains it.
        PrefScreens.choose(2);
        android.app.Dialog licences = PrefScreens.dialog();
        assertEquals(app.getString(R.string.licences), ((TextView) licences.findViewById(R.id.title)).getText().toString());
        assertEquals("Blue icons: MIT licence", ((TextView) licences.findViewById(R.id.message)).getText().toString());
        licences.findViewById(R.id.negativeButton).performClick();
        assertTrue(!licences.isShowing());

        row(selector, "Blue").performLongClick();
        // Option 3 starts a DELETE intent whose data is the theme's package URI.
        PrefScreens.choose(3);
        Intent uninstall = shadowOf(selector).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + BLUE, uninstall.getDataString());
    }
}
