/*
 * Handles the Send button of the finished backup dialog. It shares the file named by the task's
 * backupName through BackupUtils, then closes the dialog.
 */
package fenrelia.flower.preferences;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final BackupTask holder;

    DismissDialogListener2(BackupTask backupTask) {
        this.holder = backupTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        BackupUtils.shareBackup(holder.context, holder.backupName);
        dialogInterface.dismiss();
    }
}
