/*
 * Drives the gesture settings screen through its app and shortcut choices. Each test taps the
 * swipe-left row, picks a dialog choice, and builds IntentPicker from the intent the settings
 * screen started. It then taps a grid cell and hands the picker's result back to the settings
 * screen by hand, and finally reads the stored intent URI and label from preferences. Setup fakes
 * a fresh process, installs four launchable apps and settles the home screen before opening
 * settings, so the app list and start-up work are ready. The background-load test swaps the
 * AsyncTask executor to control when the load runs.
 */
package fenrelia.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import fenrelia.flower.preferences.PrefEngine;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The gesture settings' app and shortcut choice through IntentPicker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntentPickerTest {
    /**
     * The settings screen opened on the gesture section; choose and returnResult act on this
     * instance.
     */
    private PrefEngine gestures;

    @Before
    public void start() throws Exception {
        Launch.newProcess();
        // The four apps are installed out of alphabetical order, so the grid's order shows the
        // picker's own sorting.
        install("com.whatsapp", "WhatsApp");
        install("com.android.chrome", "Chrome");
        install("org.mozilla.firefox", "Firefox");
        install("com.spotify.music", "Spotify");
        // The home screen is set up and settled first, so the launcher's start-up work is finished
        // before the settings screen opens.
        Launch.settle(Robolectric.buildActivity(HomeScreen.class).setup().get());
        // Extra section 4 opens the part of the settings that holds the swipe-left row.
        gestures = Robolectric.buildActivity(PrefEngine.class,
                new Intent(RuntimeEnvironment.getApplication(), PrefEngine.class).putExtra("section", 4)).setup().get();
    }

    @Test
    public void appsAreSortedFilteredAndTheChosenOnesIntentIsStored() throws Exception {
        // Choice 2 in the gesture dialog leads to the app list, as the title checked below shows.
        ShadowActivity.IntentForResult started = choose(2);
        IntentPicker picker = Robolectric.buildActivity(IntentPicker.class, started.intent).setup().get();
        // settle with null only waits for the background pool and the main looper to go quiet.
        Launch.settle(null);
        assertEquals("Choose an app", ((TextView) picker.findViewById(R.id.title)).getText().toString());
        GridView grid = picker.findViewById(R.id.gridView1);
        // The labels come back alphabetical although they were installed in another order.
        assertEquals(List.of("Chrome", "Firefox", "Spotify", "WhatsApp"), labels(grid));
        ((EditText) picker.findViewById(R.id.searchIntent)).setText("FI");
        // Filtering runs asynchronously, so this polls up to 50 times at 20 ms, about one second,
        // until one cell remains; the upper-case query matching a mixed-case label shows the
        // filter ignores case.
        for (int i = 0; i < 50 && grid.getCount() != 1; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("Firefox"), labels(grid));
        // Tapping the only cell chooses that app and finishes the picker with its launch intent.
        grid.performItemClick(null, 0, 0);

        Intent stored = returnResult(started, picker);
        assertEquals(Intent.ACTION_MAIN, stored.getAction());
        // The component is the package's .Main activity that InstalledApps registered.
        assertEquals(new ComponentName("org.mozilla.firefox", "org.mozilla.firefox.Main"), stored.getComponent());
        // The chosen app's label is stored under the row's key with Label appended.
        assertEquals("Firefox", PrefsHelper.getStringPref(gestures, "swypeLeftLabel", ""));
    }

    @Test
    public void theAppsLoadedInTheBackgroundReachTheGridOnlyWithTheLoadsResult() throws Exception {
        // Tasks are collected instead of run, so the test decides when the load happens.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        IntentPicker picker = Robolectric.buildActivity(IntentPicker.class, choose(2).intent).setup().get();
        GridView grid = picker.findViewById(R.id.gridView1);
        // An index loop with size read each pass, so tasks added while others run are run too,
        // where a for-each would throw on the change.
        for (int i = 0; i < background.size(); i++) {
            background.get(i).run();
        }
        // The load has run but its result is posted to the main looper, so the grid is still empty
        // here.
        assertEquals(0, grid.getAdapter().getCount());
        ShadowLooper.idleMainLooper();
        // Once the looper delivers the result, all four installed apps are in the adapter.
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void aShortcutActivitysShortcutIsStored() throws Exception {
        // A second activity in an installed package, answering only CREATE_SHORTCUT, which the
        // shortcut choice lists.
        ActivityInfo dial = new ActivityInfo();
        dial.packageName = "com.android.chrome";
        dial.name = "com.android.chrome.Bookmark";
        dial.nonLocalizedLabel = "Bookmark";
        // Reuses the installed package's ApplicationInfo so the activity belongs to that package.
        dial.applicationInfo = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.android.chrome").applicationInfo;
        dial.exported = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(dial);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new ComponentName(dial.packageName, dial.name), new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));

        // Choice 3 opens the shortcut list.
        ShadowActivity.IntentForResult started = choose(3);
        IntentPicker picker = Robolectric.buildActivity(IntentPicker.class, started.intent).setup().get();
        Launch.settle(null);
        GridView grid = picker.findViewById(R.id.gridView1);
        // The shortcut activity is listed with one further entry, "Web app", which this test does
        // not install.
        assertEquals(List.of("Bookmark", "Web app"), labels(grid));
        // Tapping a shortcut activity does not finish the picker; it starts that activity for a
        // result to create the shortcut.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult create = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, create.intent.getAction());
        assertEquals(new ComponentName(dial.packageName, dial.name), create.intent.getComponent());

        Intent bookmark = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://example.org/"));
        // Plays the shortcut activity's answer, with the shortcut's intent and name in the
        // standard extras.
        shadowOf(picker).receiveResult(create.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, bookmark).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Example"));
        // Compared as URI strings because Intent has no value equality; the stored intent is the
        // shortcut's own, and its name becomes the label.
        assertEquals(bookmark.toUri(0), returnResult(started, picker).toUri(0));
        assertEquals("Example", PrefsHelper.getStringPref(gestures, "swypeLeftLabel", ""));
    }

    /** An installed app, whose launcher activity LauncherApps reports enabled, as a device does. */
    private static void install(String packageName, String label) {
        // Marks the same .Main component that InstalledApps registers as enabled for the current
        // user.
        InstalledApps.install(packageName, label);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.content.pm.LauncherApps.class))
                .setActivityEnabled(android.os.Process.myUserHandle(), new ComponentName(packageName, packageName + ".Main"));
    }

    /** Taps the swipe-left gesture's row and the choice; IntentPicker is started for the result. */
    private ShadowActivity.IntentForResult choose(int choice) {
        // Finds the swipe-left row by key rather than position, so the row's place in the list
        // does not matter.
        ListAdapter rows = gestures.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if ("swypeLeft".equals(((Preference) rows.getItem(i)).getKey())) {
                gestures.getListView().performItemClick(null, i, 0);
            }
        }
        // The tapped row opens a dialog, and choice is the index in its list.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, choice, 0);
        ShadowActivity.IntentForResult started = shadowOf(gestures).getNextStartedActivityForResult();
        // Confirms the settings screen started IntentPicker and not some other activity.
        assertEquals(IntentPicker.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** The picker's result handed to the settings screen; the gesture's stored intent. */
    private Intent returnResult(ShadowActivity.IntentForResult started, Activity picker) throws Exception {
        // The picker must have finished itself; Robolectric does not pass results between
        // activities, so its code and intent are delivered with receiveResult.
        assertTrue(picker.isFinishing());
        shadowOf(gestures).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The gesture is stored as an intent URI string, and parseUri with flags 0 rebuilds the
        // Intent from it.
        return Intent.parseUri(PrefsHelper.getStringPref(gestures, "swypeLeft", ""), 0);
    }

    private static List<String> labels(GridView grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built fresh from the adapter and its text view read, so the labels
            // reflect the adapter's data, not what is drawn.
            labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text)).getText().toString());
        }
        return labels;
    }
}
