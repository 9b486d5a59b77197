/*
 * Robolectric tests of the Recovery activity. The first makes the AppList database unopenable by
 * the drawer's helper. It checks that Recovery reports this and shows the fix button, and that a
 * click hides the button, leaves the database at version 15 and toasts a restart. The second
 * starts with an intact database, so the fix stays hidden, and checks that user data is cleared
 * only after the dialog's positive button.
 */
package fenrelia.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import fenrelia.flower.AppContext;
import fenrelia.smartdrawer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The recovery screen: a drawer database that won't open, its fix, and the data reset. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    @Test
    public void brokenDrawerDatabaseIsListedAndFixed() {
        // a database left by a newer version: the drawer's helper refuses to downgrade it
        Context app = AppContext.getInstance();
        // The drawer manager's database is closed before its file is opened directly and its
        // version changed.
        AppContext.getDrawerManager().close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("AppList").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // 99 is above the version the helper expects, so its next open is a downgrade, which it
        // refuses.
        db.setVersion(99);
        db.close();

        Recovery recovery = Robolectric.buildActivity(Recovery.class).setup().get();
        String message = ((TextView) recovery.findViewById(R.id.message)).getText().toString();
        assertTrue(message, message.contains("Corrupted data relative to your app list"));
        View fix = recovery.findViewById(R.id.smartfix);
        assertEquals(View.VISIBLE, fix.getVisibility());

        fix.performClick();
        assertEquals(View.GONE, fix.getVisibility());
        // After the fix, the helper opens the file again at version 15.
        assertEquals(15, AppContext.getDrawerManager().getDatabase(true).getVersion());
        // fixed, so the launcher restarts
        assertEquals("Restarting Smart Drawer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetAsksFirstAndCancelKeepsTheData() {
        Recovery recovery = Robolectric.buildActivity(Recovery.class).setup().get();
        assertEquals(View.GONE, recovery.findViewById(R.id.smartfix).getVisibility());
        // The reset control is found by position, as the fourth child of the content layout.
        View reset = ((ViewGroup) recovery.findViewById(R.id.content)).getChildAt(3);
        ActivityManager am = (ActivityManager) recovery.getSystemService(Context.ACTIVITY_SERVICE);

        reset.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.negativeButton).performClick();
        // Idles the main looper so the dismissal runs before the dialog is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(shadowOf(am).isApplicationUserDataCleared());

        reset.performClick();
        // The positive button clears application data, which the ShadowActivityManager records
        // instead of carrying out.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(shadowOf(am).isApplicationUserDataCleared());
    }
}
