/*
 * Dialog button handler that calls cancel(true) on the ApplyThemeTask it was built with, then
 * dismisses the dialog that was clicked.
 */
package fenrelia.flower.preferences;

import android.content.DialogInterface;

class CancelTaskDialogListener implements DialogInterface.OnClickListener {
    final ApplyThemeTask task;

    CancelTaskDialogListener(ApplyThemeTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.cancel(true);
        dialog.dismiss();
    }
}
