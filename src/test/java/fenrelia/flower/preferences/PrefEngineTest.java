/*
 * Opens PrefEngine screens by number through PrefScreens, changes settings through their rows and
 * dialogs, then checks the stored preference values and what a running HomeScreen, the colour and
 * font pickers, the app-icon entries, the quick-settings tile and the preview screen show. Each
 * test starts with Launch.newProcess and ends with PrefScreens.finishBackgroundWork. Going by the
 * keys each test taps, screen 11 holds drawer rows, 0 global rows, 7 animation rows and 10
 * home-screen rows. The icon size flow goes through two dialogs, and setIconSize confirms both.
 */
package fenrelia.flower.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.SeekBar;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.InstalledApps;
import fenrelia.flower.Launch;
import fenrelia.flower.ThemeResources;
import fenrelia.flower.drawer.IconGrid;
import fenrelia.flower.drawer.ItemTextView;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** PrefEngine's screens: changed settings are stored and the running HomeScreen applies them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrefEngineTest {
    private final android.content.Context app = RuntimeEnvironment.getApplication();

    @After
    public void finish() throws InterruptedException {
        PrefScreens.finishBackgroundWork();
    }

    @Before
    public void start() {
        Launch.newProcess();
    }

    /**
     * steps is the seekbar progress; 6 ends as a stored iconSize of 150 and a 150% summary, as the
     * tests assert.
     */
    private void setIconSize(PrefEngine drawer, int steps) {
        PrefScreens.tap(drawer, "iconSize");
        Dialog sizes = PrefScreens.dialog();
        ((SeekBar) sizes.findViewById(R.id.seekbar)).setProgress(steps);
        sizes.findViewById(R.id.positiveButton).performClick();
        // confirms that custom icons are reset
        PrefScreens.dialog().findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void changedSettingsAreStoredAndTheRunningHomeScreenAppliesThem() throws Exception {
        InstalledApps.install("com.whatsapp", "WhatsApp");
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Launch.settle(home);

        PrefEngine drawer = PrefScreens.open(11);
        PrefScreens.tap(drawer, "DrwPortraitColumns");
        // List position 3 gives 4 columns, as the grid check below shows.
        PrefScreens.choose(3);
        setIconSize(drawer, 6);
        assertEquals("150%", drawer.findPreference("iconSize").getSummary());
        // Each of these taps flips a check box from its default.
        PrefScreens.tap(drawer, "ShowLabels");
        PrefScreens.tap(drawer, "stackFromBottom");
        PrefScreens.tap(drawer, "LeftHanded");
        PrefEngine global = PrefScreens.open(0);
        PrefScreens.tap(global, "translucentDecors");
        PrefScreens.tap(global, "OrientationMode");
        // Position 1 ends as a portrait orientation request on the home screen.
        PrefScreens.choose(1);
        // Lets the running HomeScreen apply every change before the checks.
        Launch.settle(home);

        IconGrid grid = home.findViewById(R.id.app_grid).findViewById(R.id.gridView1);
        assertEquals(4, grid.getNumColumns());
        assertEquals(150, PrefsHelper.getIntPref(app, "iconSize", 0));
        ItemTextView icon = (ItemTextView) grid.getChildAt(0);
        // The icon sits above the label, compound drawable index 1, and is 72 px wide at 150%.
        assertEquals(72, icon.getCompoundDrawables()[1].getBounds().width());
        // showLabels is a private field of the first category view, read by reflection.
        assertEquals(true, ReflectionHelpers.getField(home.categoryList.getChildAt(0), "showLabels"));
        assertTrue(grid.isStackFromBottom());
        assertTrue(home.leftHanded);
        assertEquals(0, ThemeResources.translucentDecors);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
    }

    @Test
    public void drawerAnimationStoresGridFadeInAndReopensOnIt() {
        PrefEngine animations = PrefScreens.open(7);
        PrefScreens.tap(animations, "DrawerAnimation");
        PrefScreens.choose(3);
        // Position 3 is stored as 2, so list position and stored value differ; reopening the
        // dialog checks position 3 again, so the mapping holds both ways.
        assertEquals(2, PrefsHelper.getIntPref(app, "DrawerAnimation", -1));
        PrefScreens.tap(animations, "DrawerAnimation");
        assertEquals(3, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void iconSizeDefaultsRemovesTheCustomSizeOnlyAfterConfirming() {
        PrefEngine drawer = PrefScreens.open(11);
        setIconSize(drawer, 6);
        PrefScreens.tap(drawer, "iconSize");
        // The size dialog's negative button asks to go back to the default; declining that
        // confirmation keeps 150.
        PrefScreens.dialog().findViewById(R.id.negativeButton).performClick();
        Dialog confirm = PrefScreens.dialog();
        confirm.findViewById(R.id.negativeButton).performClick();
        assertEquals(150, PrefsHelper.getIntPref(app, "iconSize", 0));
        PrefScreens.tap(drawer, "iconSize");
        PrefScreens.dialog().findViewById(R.id.negativeButton).performClick();
        // Confirming removes the key altogether rather than storing 100, and the summary then
        // reads 100%.
        PrefScreens.dialog().findViewById(R.id.positiveButton).performClick();
        assertFalse(app.getSharedPreferences(app.getPackageName(), 0).contains("iconSize"));
        assertEquals("100%", drawer.findPreference("iconSize").getSummary());
        // with no custom size there is nothing to confirm
        PrefScreens.tap(drawer, "iconSize");
        Dialog sizes = PrefScreens.dialog();
        // With no custom size the negative button closes the dialog without a confirmation, so the
        // newest dialog is still the sizes one.
        sizes.findViewById(R.id.negativeButton).performClick();
        assertEquals(sizes, PrefScreens.dialog());
        assertFalse(sizes.isShowing());
    }

    @Test
    public void colourPreferenceStoresThePickedColourAndFontPickerStoresTheChosenFont() throws Exception {
        PrefEngine home = PrefScreens.open(10);
        PrefScreens.tap(home, "ClockColor");
        Dialog picker = PrefScreens.dialog();
        assertTrue(picker instanceof fenrelia.colorPicker.HSVColorPickerDialog);
        ((android.widget.EditText) picker.findViewById(R.id.hexValue)).setText("#00FF00");
        picker.findViewById(R.id.positiveButton).performClick();
        assertEquals(android.graphics.Color.GREEN, PrefsHelper.getIntPref(app, "ClockColor", 0));

        java.io.File fonts = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "fonts");
        fonts.mkdirs();
        // Copies a font from the test resources into the fonts folder of external storage, where
        // the picker lists it at position 1 after one other entry.
        java.nio.file.Files.copy(getClass().getResourceAsStream("/fonts/Arvo-Bold.ttf"), new java.io.File(fonts, "Arvo-Bold.ttf").toPath());
        PrefEngine global = PrefScreens.open(0);
        PrefScreens.tap(global, "SystemFont");
        android.content.Intent started = org.robolectric.Shadows.shadowOf(global).getNextStartedActivity();
        FontPickerActivity fontPicker = Robolectric.buildActivity(FontPickerActivity.class, started).setup().get();
        android.widget.GridView list = fontPicker.findViewById(R.id.gridView1);
        assertEquals(2, list.getCount());
        assertEquals(new java.io.File(fonts, "Arvo-Bold.ttf").getPath(), list.getItemAtPosition(1));
        // Picking it finishes the picker and stores a name starting with Arvo, also shown as the
        // summary; the length check shows the font was written to the SystemFont file in app
        // storage.
        list.performItemClick(null, 1, 0);
        assertTrue(fontPicker.isFinishing());
        String name = PrefsHelper.getStringPref(app, "SystemFont", "");
        assertTrue(name, name.startsWith("Arvo"));
        assertEquals(name, global.findPreference("SystemFont").getSummary());
        assertEquals(37012, app.getFileStreamPath("SystemFont").length());
    }

    @Test
    public void alternateIconEnablesOnlyTheChosenEntryAndTheTileTogglesMinimalMode() {
        PrefEngine global = PrefScreens.open(0);
        PrefScreens.tap(global, "appIcon");
        android.view.ViewGroup content = PrefScreens.dialog().findViewById(R.id.content);
        ((android.widget.GridView) content.getChildAt(0)).performItemClick(null, 2, 0);
        String[] entries = {"fenrelia.flower.HomeScreen", "fenrelia.flower.AlternateIcon1",
            "fenrelia.flower.AlternateIcon2", "fenrelia.flower.AlternateIcon3"};
        for (int i = 0; i < entries.length; i++) {
            int state = app.getPackageManager().getComponentEnabledSetting(new android.content.ComponentName(app, entries[i]));
            // 1 is COMPONENT_ENABLED_STATE_ENABLED and 2 is COMPONENT_ENABLED_STATE_DISABLED, so
            // only the chosen entry is on and even the HomeScreen entry is off.
            assertEquals(entries[i], i == 2 ? 1 : 2, state);
        }
        assertEquals("Smart Drawer small grey", global.findPreference("appIcon").getSummary());

        MinimalModeQuickSettingsService tile = Robolectric.setupService(MinimalModeQuickSettingsService.class);
        // The tile reads the current mode when it starts listening; with noThemeMode unset it is
        // inactive.
        tile.onStartListening();
        assertEquals(android.service.quicksettings.Tile.STATE_INACTIVE, tile.getQsTile().getState());
        // the click also posts the process exit a second later, which this test never lets run
        tile.onClick();
        assertTrue(PrefsHelper.getBooleanPref(app, "noThemeMode", false));
        assertEquals(android.service.quicksettings.Tile.STATE_ACTIVE, tile.getQsTile().getState());
    }

    @Test
    public void previewScreenShowsThePreviewAndTheBubbleSettingsLive() {
        // Stored before the activity is built; the later put of 150 changes the shown value
        // without rebuilding the screen.
        PrefsHelper.putIntPref(app, "maxBubbleSize", 100);
        PreviewPreference preview = Robolectric.buildActivity(PreviewPreference.class).setup().get();
        android.view.ViewGroup container = preview.findViewById(R.id.previewContainer);
        // The preview fragment is placed in the container and is its only child.
        assertTrue(preview.getSupportFragmentManager().findFragmentById(R.id.previewContainer) instanceof PreviewFragment);
        assertEquals(1, container.getChildCount());
        android.widget.TextView size = preview.findViewById(R.id.bubbleSizeValue);
        assertEquals("115%", size.getText().toString());
        assertEquals("None", ((android.widget.TextView) preview.findViewById(R.id.bubbleSkinSummary)).getText().toString());
        PrefsHelper.putIntPref(app, "maxBubbleSize", 150);
        assertEquals("150%", size.getText().toString());
    }
}
