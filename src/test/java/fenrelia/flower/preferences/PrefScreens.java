package fenrelia.flower.preferences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ListAdapter;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Opens PrefEngine screens as PrefMain does and taps their rows and dialogs, for the settings tests. */
final class PrefScreens {
    private PrefScreens() {
    }

    static PrefEngine open(Intent intent) {
        return Robolectric.buildActivity(PrefEngine.class, intent).setup().get();
    }

    static PrefEngine open(int section) {
        return open(new Intent(RuntimeEnvironment.getApplication(), PrefEngine.class).putExtra("section", section));
    }

    /** The keys of the rows the screen lists. */
    static java.util.List<String> keys(PrefEngine engine) {
        ListAdapter rows = engine.getPreferenceScreen().getRootAdapter();
        java.util.List<String> keys = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            keys.add(((Preference) rows.getItem(i)).getKey());
        }
        return keys;
    }

    /** Taps the row of the preference with this key in the screen's list. */
    static void tap(PrefEngine engine, String key) {
        int row = keys(engine).indexOf(key);
        if (row < 0) {
            throw new AssertionError(key + " is not listed");
        }
        engine.getListView().performItemClick(null, row, 0);
    }

    /** Picks an entry of the list in the newest AlertDialog. */
    static void choose(int index) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, index, 0);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Waits until the app's background tasks (started with the app) are done, so none runs on
     * into the next test; delayed main-thread work is left unrun.
     */
    static void finishBackgroundWork() throws InterruptedException {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
