/*
 * Recovery screen that checks whether the drawer database opens, explains the result and offers
 * repair, reset and restart buttons. onCreate sets the layout and runs showProblems. fix wipes
 * stored drawer data and reruns that check. restart clears a preference, then exits the process a
 * second later.
 */
package fenrelia.recovery;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;
import fenrelia.flower.WindowHelper;
import fenrelia.flower.drawer.InfoPanel;
import fenrelia.flower.drawer.ShortcutItem;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

public class Recovery extends Activity{
    TextView msgtv;

    public static void showResetDialog(final Context c) {
        // ActivityManager.clearApplicationUserData needs API 19, so older systems instead open the
        // app details screen for the user to clear data by hand.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            final DialogBuilder builder = new DialogBuilder(c);

            builder.setMessageRes(R.string.confirmSLReset);
            builder.setPositiveButtonRes(android.R.string.ok, new ClearDataListener(c));
            builder.setNegativeButtonRes(android.R.string.cancel, new DismissDialogListener(builder));


            builder.show();
        } else {
            Toast.makeText(c, "Select \"Clear data\"", Toast.LENGTH_SHORT).show();
            InfoPanel.openAppDetails(c, c.getPackageName(), "", -1);
        }
    }

    /**
     * Returns true when the database check failed. On success the smartfix button is hidden and
     * the generic message stays.
     */
    public boolean showProblems() {
        boolean drawerDbBroken = !isDrawerDbOk();
        String text = "A unknown problem is preventing Smart Drawer to start.";

        if(drawerDbBroken) {
            text = "The following problems are preventing Smart Drawer to start:"
                    + "\n\n";

            if (drawerDbBroken) {
                text += "- Corrupted data relative to your app list;"
                        + "\n";
            }

            text += "\nHere some suggested solutions:";

        } else {
            findViewById(R.id.smartfix).setVisibility(View.GONE);
        }

        msgtv = findViewById(R.id.message);
        msgtv.setText(text);
        return drawerDbBroken;
    }

    /**
     * True only when getDatabase(true) returns non-null; SQLite and illegal-state exceptions are
     * logged and count as failure, while other exceptions propagate.
     */
    public boolean isDrawerDbOk() {
        try {
            if(AppContext.getDrawerManager().getDatabase(true) != null) {
                return true;
            }
        } catch (SQLiteException e) {
            Log.e("SlRecovery", "testDrawerDb failed", e);
        } catch (IllegalStateException e) {
            Log.e("SlRecovery", "testDrawerDb failed", e);
        }

        return false;
    }

    /****************
     * Buttons listeners
     ****************/

    public void clearAllSLData(View v) {
        showResetDialog(this);
    }

    public void fix(View v) {
        // Stored state is wiped only while the check fails: the first-run preference, the icons
        // subdirectory, shortcut files and the AppList database.
        if(!isDrawerDbOk()) {
            Toast.makeText(this, "DrawerDb restored", Toast.LENGTH_SHORT).show();


            boolean isfirstRun = PrefsHelper.defaultFlag;

            PrefsHelper.removePref(this, "firsttime");

            GeneralTools.deleteFilesSubdirectory(AppContext.getInstance(), "icons/");
            ShortcutItem.deleteShortcutFiles();
            AppContext.getDrawerManager();
            deleteDatabase("AppList");
        }

        // showProblems reruns the check and refreshes the message; the restart follows once no
        // problem remains.
        if(!showProblems()) {
            Toast.makeText(this, "Problems fixed. Restarting SL.", Toast.LENGTH_SHORT).show();
            restart(null);
        }
    }

    /****************
     * Default activity overrides
     ****************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before showProblems, which looks up views in it.
        setContentView(R.layout.activity_recovery);
        showProblems();

        View v = findViewById(R.id.content);
        WindowHelper.applyWindowInsets(getWindow(), v, v);
    }

    /**
     * Bound as a button handler, hence the View parameter; it is unused, so fix passes null.
     */
    public void restart(View view) {
        // Clear the last boot time
        PrefsHelper.removePref(this, "lastBootTime");

        // Exit after a one-second delay
        Handler handler = new Handler();
        // A Handler built here posts to this thread's looper, giving the toast below a second
        // before the process exits.
        handler.postDelayed(new ExitRunnable(this), 1000);

        Toast.makeText(this, "Restarting Smart Drawer", Toast.LENGTH_SHORT).show();
    }
}
