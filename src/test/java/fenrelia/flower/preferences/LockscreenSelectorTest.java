/*
 * Drives LockscreenSelector against the AppServer that LockScreens.newProcess returns and against
 * an unreachable address. The first test registers an installed activity for the lockscreen
 * action, opens the selector from PrefMain, polls the main looper until three items load, then
 * checks labels and states, the Apply entry of the installed one and the store link and
 * server-side rating for one not installed. The second test stores a base URL on port 1 of
 * localhost and expects a toast, an invisible progress bar and an empty list. Every polling loop
 * stops after 200 passes of 20 ms, about 4 seconds.
 */
package fenrelia.flower.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import fenrelia.flower.InstalledApps;
import fenrelia.flower.Launch;
import fenrelia.flower.locker.LockScreens;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;

/** The lock-screen catalogue: the server's lock screens, the installed one, applying, rating; the server down. */
@RunWith(RobolectricTestRunner.class)
public class LockscreenSelectorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ItemViewHolder2 item(LockscreenSelector selector, int position) {
        // Null when no view holder is bound at that position, so positions are only read after the
        // list has loaded and the looper has idled.
        return (ItemViewHolder2) selector.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private String rating(AppServer server, String packageName) throws Exception {
        // Reads the server's lock-screen list over HTTP directly, not through the app, so the
        // value is what the server stored.
        try (InputStream in = new URL(server.baseUrl() + "lockscreen/list/google").openStream()) {
            String list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The pattern keeps the digits of the "rating" string after the quoted package name,
            // and [^}]* keeps the match inside that package's object; with "rating":"3" after the
            // name it returns "3". If nothing matches, the whole list comes back unchanged.
            return list.replaceAll(".*\"" + packageName + "\"[^}]*\"rating\":\"(\\d+)\".*", "$1");
        }
    }

    @Test
    public void listsTheServersLockScreensWithTheInstalledOneOpensItsSettingsAndRatesADownload() throws Exception {
        // The server the selector queries; the rating helper reads from the same one.
        AppServer server = LockScreens.newProcess();
        InstalledApps.install("com.example.photolock", "Photo Lock");
        IntentFilter lockscreen = new IntentFilter("fenrelia.smartlauncher.lockscreen");
        lockscreen.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName lock = new ComponentName("com.example.photolock", "com.example.photolock.Main");
        // Registers the activity for that action with the default category, so the package manager
        // resolves it; Photo Lock is then expected listed as Ready.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(lock, lockscreen);

        PrefMain main = Robolectric.buildActivity(PrefMain.class).setup().get();
        main.findViewById(R.id.pref_lockscreen).performClick();
        LockscreenSelector selector = Robolectric.buildActivity(LockscreenSelector.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Items load asynchronously, so posted work is run until three items exist; the extra idle
        // afterwards lets the view holders bind.
        for (int i = 0; i < 200 && selector.adapter.getItemCount() < 3; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        // Expected label and status for positions 0 to 2, in this order.
        String[] labels = {"Smart Locker", "Slide Lock", "Photo Lock"};
        String[] states = {"Free", "Premium", "Ready"};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], item(selector, i).label.getText().toString());
            assertEquals(states[i], item(selector, i).statusText.getText().toString());
        }

        // the installed one: its dialog's "Apply" opens that lock screen's own settings
        item(selector, 2).itemView.performClick();
        // Every GridView in the dialog's content gets a click at position 1, the entry the comment
        // above calls Apply.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof GridView) {
                ((GridView) content.getChildAt(i)).performItemClick(null, 1, 0);
            }
        }
        Intent settings = shadowOf(selector).getNextStartedActivity();
        assertEquals("fenrelia.smartlauncher.lockscreenpreferences", settings.getAction());
        assertEquals("com.example.photolock", settings.getPackage());

        // one not installed: its store page opens and the server counts a rating for it
        assertEquals("0", rating(server, "com.example.slidelock"));
        item(selector, 1).itemView.performClick();
        // Matched as a prefix, so text after the id in the link does not fail the check.
        assertTrue(shadowOf(selector).getNextStartedActivity().getDataString().startsWith("market://details?id=com.example.slidelock"));
        // The rating reaches the server in the background, so the list is polled until the value
        // leaves 0.
        for (int i = 0; i < 200 && rating(server, "com.example.slidelock").equals("0"); i++) {
            Thread.sleep(20);
        }
        assertEquals("1", rating(server, "com.example.slidelock"));
    }

    @Test
    public void withTheServerDownTheCatalogueSaysThereIsNoConnection() throws Exception {
        LockScreens.newProcess();
        // Stored before Launch.newProcess and before the selector is built.
        PrefsHelper.putStringPref(app, "apiBaseUrl", "http://127.0.0.1:1/");
        Launch.newProcess();
        LockscreenSelector selector = Robolectric.buildActivity(LockscreenSelector.class).setup().get();
        // Waits for any toast, then checks its text.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // INVISIBLE, not GONE, is what the selector leaves the progress bar at after the failure.
        assertEquals(View.INVISIBLE, selector.progressBar.getVisibility());
        assertEquals(0, selector.adapter.getItemCount());
    }
}
