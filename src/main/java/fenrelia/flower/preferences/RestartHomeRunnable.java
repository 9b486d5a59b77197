/*
 * Posted by ApplyThemeTask when it finishes without a result dialog. It dismisses the task's
 * progress dialog and, unless the task was cancelled, starts this app's home activity as a new
 * task.
 */
package fenrelia.flower.preferences;

import android.content.Intent;
import android.util.Log;

import fenrelia.flower.AppContext;
import fenrelia.library.GeneralTools;

class RestartHomeRunnable implements Runnable {
    final ApplyThemeTask task;

    RestartHomeRunnable(ApplyThemeTask applyThemeTask) {
        this.task = applyThemeTask;
    }

    @Override
    public void run() {
        try {
            // Dismiss can throw IllegalArgumentException once the dialog's window is detached; the
            // error is logged and the restart still proceeds.
            this.task.progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            Log.e(ApplyThemeTask.class.getName(), "Dialog not attached");
        }
        if (!this.task.isCancelled()) {
            GeneralTools.runGarbageCollector();
            Intent i2 = new Intent("android.intent.action.MAIN");
            i2.addCategory("android.intent.category.HOME");
            i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Limiting the HOME intent to this package makes it resolve to this app's own
            // activity.
            i2.setPackage(AppContext.getInstance().getPackageName());
            this.task.context.startActivity(i2);
            GeneralTools.runGarbageCollector();
        }
    }
}
