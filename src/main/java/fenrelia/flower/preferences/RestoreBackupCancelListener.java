/*
 * Cancelling a restore deletes the pending backup file, if its path is set and the file exists,
 * then finishes the restore activity.
 */
package fenrelia.flower.preferences;

import android.view.View;

import java.io.File;

class RestoreBackupCancelListener implements View.OnClickListener {
    final ExportedActivities$RestoreBackup backup;

    RestoreBackupCancelListener(ExportedActivities$RestoreBackup restoreBackup) {
        this.backup = restoreBackup;
    }

    @Override
    public void onClick(View view) {
        if (this.backup.backupPath != null && new File(this.backup.backupPath).exists()) {
            // The result of delete is ignored, so the activity finishes even if the file stays.
            new File(this.backup.backupPath).delete();
        }
        this.backup.finish();
    }
}
