/*
 * Click handler that gathers runtime diagnostics and shows them in a dialog with a Details button.
 * Memory figures come from the Java runtime and the native heap. The icon count comes from the
 * drawer's app cursor and the uptime from the application object. The build time is the timestamp
 * of the classes.dex entry inside the installed APK.
 */
package fenrelia.flower.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Debug;
import android.view.View;
import android.view.WindowManager;

import fenrelia.flower.AppContext;
import fenrelia.library.GeneralTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipFile;

/**
 * Shows memory usage, icon count, uptime and build time in a dialog.
 *
 */
class DebugInfoClickListener implements View.OnClickListener {
    DebugInfoClickListener(PrefMain prefMain) {
        // Don't need prefMain
    }

    @Override
    public void onClick(View view) {

        Context c = view.getContext();

        String packageName = c.getPackageName();

        String buildTime = "";
        long appMegs;

        // Used heap is total minus free. 1048576 is the number of bytes in a MiB, and integer
        // division truncates, so 1.9 MB shows as 1.
        appMegs = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576L;
        // Reserved is heap the runtime has claimed but not used: total MB minus used MB.
        long availableMegs = Runtime.getRuntime().totalMemory() / 1048576L - appMegs;
        long heapMegs = Debug.getNativeHeapAllocatedSize() / 1048576L;
        long totalMegs = Runtime.getRuntime().totalMemory() / 1048576L;
        Cursor appsCursor = AppContext.getDrawerManager().queryAppsCursor(true);
        int iconCount;
        // The cursor is only counted. It is closed in finally even if getCount throws.
        try {
            iconCount = appsCursor.getCount();
        } finally {
            appsCursor.close();
        }


        // Any failure here, such as a missing classes.dex entry giving a null entry, leaves
        // buildTime empty instead of stopping the dialog.
        try {
            ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), 0);
            ZipFile zf = new ZipFile(ai.sourceDir);
            try {
                long time = zf.getEntry("classes.dex").getTime();
                buildTime = SimpleDateFormat.getInstance().format(new Date(time));
            } finally {
                zf.close();
            }
        } catch (Exception ignored) {
        }

        String debugInfo = packageName + "\nappMegs: " + appMegs + "MB" + "\nReserved: " + availableMegs
                + "MB" + "\nheapMegs: " + heapMegs
                + "MB" + "\ntotalMegs: " + totalMegs
                + "MB" + "\nIcons: " + iconCount
                + "\nRunTime: " + (AppContext.getInstance().getUptime()
                / 1000L / 60L / 60L) + ":"
                + (AppContext.getInstance().getUptime()
                / 1000L / 60L % 60L) + ":"
                + (AppContext.getInstance().getUptime() / 1000L % 60L)
                + "\nBuild time: " + buildTime;
        AlertDialog.Builder builder = GeneralTools.createDialogBuilder(c);
        builder.setPositiveButton("Details", new AppDetailsDialogListener(c));
        builder.setMessage(debugInfo);

        AlertDialog ad = builder.create();
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog at full brightness.
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ad.show();
    }
}
