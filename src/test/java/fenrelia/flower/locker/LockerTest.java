/*
 * Tests LockerActivity, the built-in lock screen, and its settings screen. Notifications reach the
 * locker as broadcasts carrying package, id, key and text. The tests send them from the
 * application, idle the main looper so the receivers run, and then read the row texts from the
 * notification list. A dismissal shows up as a removeNotification broadcast carrying the row's
 * key. The settings test goes from PrefMain to LockPreferences through the intent PrefMain starts,
 * changes four preferences by clicking rows and dialog items, and then starts a new locker to
 * check that it applies them.
 */
package fenrelia.flower.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.TextView;
import fenrelia.flower.InstalledApps;
import fenrelia.flower.preferences.PrefMain;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The built-in lock screen: its notification list and its settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LockerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        LockScreens.newProcess();
        // the sender holds the permission, as the notifier does
        shadowOf(app).grantPermissions(LockerActivity.NOTIFY);
    }

    /**
     * Reads the texts by child index, so it lists only rows that currently have a view; each row
     * must hold an R.id.text TextView, or this throws.
     */
    private List<String> shown(NotiListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }

    /**
     * Collects every removeNotification broadcast sent so far, in order, so later checks include
     * the keys of earlier dismissals.
     */
    private List<String> removedKeys() {
        List<String> keys = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("fenrelia.smartlauncher.removeNotification".equals(sent.getAction())) {
                keys.add(sent.getStringExtra("key"));
            }
        }
        return keys;
    }

    @Test
    public void theLockerListsItsNotificationsAndASwipeOrABatchOfSwipesDismissesThem() {
        LockerActivity locker = Robolectric.buildActivity(LockerActivity.class).setup().get();
        // Four notifications from one package, with distinct ids and keys k1 to k4; the keys are
        // what a dismissal reports.
        for (int i = 1; i <= 4; i++) {
            app.sendBroadcast(new Intent("fenrelia.smartlauncher.notification").putExtra("package", "com.example.chat")
                    .putExtra("id", i).putExtra("key", "k" + i).putExtra("text", "Message " + i));
        }
        ShadowLooper.idleMainLooper();
        NotiListView list = locker.notificationList;
        assertEquals(List.of("Message 1", "Message 2", "Message 3", "Message 4"), shown(list));

        // Swipes the second row to the right by 80% of the list width; only that row goes, and
        // only its key k2 is broadcast.
        LockScreens.swipe(list, list.getChildAt(1), list.getWidth() * 0.8f, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("Message 1", "Message 3", "Message 4"), shown(list));
        assertEquals(List.of("k2"), removedKeys());

        // two swipes while the first row is still leaving: one batch removes both
        LockScreens.swipe(list, list.getChildAt(0), list.getWidth() * 0.8f, 0);
        // The rows are now Message 1, 3 and 4, so index 2 is Message 4, swiped left. The expected
        // order k4 then k1 shows that the batch reports the later swipe first.
        LockScreens.swipe(list, list.getChildAt(2), -list.getWidth() * 0.8f, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("Message 3"), shown(list));
        assertEquals(List.of("k2", "k4", "k1"), removedKeys());
    }

    @Test
    public void anUpdatedNotificationWithTheSameKeyReplacesItsRow() {
        LockerActivity locker = Robolectric.buildActivity(LockerActivity.class).setup().get();
        // The same key k1 is sent twice with counts 1 and 2; the row keeps its place ahead of Mail
        // and takes the newer text.
        app.sendBroadcast(new Intent("fenrelia.smartlauncher.notification").putExtra("package", "com.example.chat")
                .putExtra("id", 1).putExtra("key", "k1").putExtra("count", 1).putExtra("text", "1 new message"));
        app.sendBroadcast(new Intent("fenrelia.smartlauncher.notification").putExtra("package", "com.example.mail")
                .putExtra("id", 2).putExtra("key", "k2").putExtra("text", "Mail"));
        app.sendBroadcast(new Intent("fenrelia.smartlauncher.notification").putExtra("package", "com.example.chat")
                .putExtra("id", 1).putExtra("key", "k1").putExtra("count", 2).putExtra("text", "2 new messages"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("2 new messages", "Mail"), shown(locker.notificationList));
    }

    @Test
    public void aNotificationFromASenderWithoutTheNotifiersPermissionIsNotListed() {
        LockerActivity locker = Robolectric.buildActivity(LockerActivity.class).setup().get();
        // Denied after the locker is up and before the broadcast is sent, so the list must stay
        // empty.
        shadowOf(app).denyPermissions(LockerActivity.NOTIFY);
        app.sendBroadcast(new Intent("fenrelia.smartlauncher.notification").putExtra("package", "com.example.chat")
                .putExtra("id", 1).putExtra("key", "k1").putExtra("text", "Message"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(), shown(locker.notificationList));
    }

    private void tap(LockPreferences screen, String key) {
        // The root adapter lists the screen's preferences in the same order as the list view's
        // rows, so its index can be clicked directly; a key that is not listed does nothing here.
        ListAdapter rows = screen.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (key.equals(((Preference) rows.getItem(i)).getKey())) {
                screen.getListView().performItemClick(null, i, 0);
            }
        }
    }

    private void choose(int index) {
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, 0);
    }

    @Test
    public void lockScreenSettingsOpenFromPrefMainStoreTheirValuesAndTheLockerAppliesThem() {
        InstalledApps.install("fenrelia.smartlauncher.notifier", "Notifier");
        // LockerActivity must be the chosen lock screen before PrefMain's lockPreferences button
        // is used.
        LockScreens.choose(app.getPackageName(), LockerActivity.class.getName());
        PrefMain main = Robolectric.buildActivity(PrefMain.class).setup().get();
        main.findViewById(R.id.lockPreferences).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("fenrelia.smartlauncher.lockscreenpreferences", opened.getAction());
        // Resolving the action through the package manager checks that the manifest maps it to
        // LockPreferences, which is then built from that same intent.
        assertEquals(LockPreferences.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);

        LockPreferences settings = Robolectric.buildActivity(LockPreferences.class, opened).setup().get();
        tap(settings, "LockStatusBarVisibility");
        // Item 1 of the status-bar visibility dialog stores 1, which the new locker applies as a
        // fullscreen window.
        choose(1);
        tap(settings, "secondaryShortcut");
        // Item 3 of the shortcut dialog stores LockerActivity.SHORTCUT_DIAL.
        choose(3);
        // These two are checkbox rows: one tap each flips them from their default of true to
        // false.
        tap(settings, "hapticFeedback");
        tap(settings, "notificationsStatus");
        assertEquals(1, PrefsHelper.getIntPref(app, "LockStatusBarVisibility", 0));
        assertEquals(LockerActivity.SHORTCUT_DIAL, PrefsHelper.getIntPref(app, "secondaryShortcut", 0));
        assertFalse(PrefsHelper.getBooleanPref(app, "hapticFeedback", true));
        assertFalse(PrefsHelper.getBooleanPref(app, "notificationsStatus", true));

        LockerActivity locker = Robolectric.buildActivity(LockerActivity.class).setup().get();
        assertTrue((locker.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // With notifications turned off, the locker never creates its notification list.
        assertNull(locker.notificationList);
        ViewGroup root = (ViewGroup) ((ViewGroup) locker.findViewById(android.R.id.content)).getChildAt(0);
        // The shortcut is taken as the last child of the layout root, so this depends on the
        // layout order; clicking it must start a dial intent and finish the locker.
        View shortcut = root.getChildAt(root.getChildCount() - 1);
        shortcut.performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(locker).getNextStartedActivity().getAction());
        assertTrue(locker.isFinishing());
    }
}
