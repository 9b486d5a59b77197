/*
 * Carries out the action picked for one backup file: restore it, show its date and size, share it,
 * or delete it. Restore and delete also close the owner's file list dialog, and delete then calls
 * showRestoreDialog on the owner again.
 */
package fenrelia.flower.preferences;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import common.util.text.concat.StringBuilders;
import fenrelia.compat.DialogBuilder;

class BackupItemClickListener implements AdapterView.OnItemClickListener {
    final DialogBuilder dialog;
    final BackupUtils owner;
    final Activity activity;
    final String fileName;

    BackupItemClickListener(BackupUtils backupUtils, DialogBuilder dialogBuilder, Activity activity, String str) {
        this.owner = backupUtils;
        this.dialog = dialogBuilder;
        this.activity = activity;
        this.fileName = str;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        switch (i) {
            case 0:
                this.dialog.dismiss();
                // Both the action dialog and the owner's file list dialog close before restoring
                // starts.
                this.owner.dialog.dismiss();
                BackupUtils.runBackupTask(this.activity, this.fileName, null);
                return;
            case 1:
                Activity activity = this.activity;
                String str = this.fileName;
                // Backup files sit in a fixed folder under the external storage root, with the
                // file name appended.
                File file = new File(Environment.getExternalStorageDirectory(), StringBuilders.concat("./.smartlauncher/backups/", str));
                DialogBuilder detailsDialog = new DialogBuilder(activity);
                detailsDialog.setTitle(str);
                // Size is whole megabytes by integer division: 3,670,016 bytes / 1,048,576 = 3,
                // and anything under 1 MB shows 0.
                detailsDialog.setMessage("Created: " + new SimpleDateFormat().format(new Date(file.lastModified())) + "\nSize: " + (file.length() / 1048576) + " MB");
                detailsDialog.setNeutralButton(activity.getString(android.R.string.ok), new DialogDismissListener(detailsDialog));
                detailsDialog.show();
                return;
            case 2:
                this.dialog.dismiss();
                BackupUtils.shareBackup(this.activity, this.fileName);
                return;
            case 3:
                this.dialog.dismiss();
                File file2 = new File(Environment.getExternalStorageDirectory(), StringBuilders.concat("./.smartlauncher/backups/", this.fileName));
                // delete() returns false rather than throwing when the file can't be removed, and
                // the toast reports either outcome.
                boolean removed = file2.delete();
                Toast.makeText(this.activity, file2.getName() + (removed ? " successfull removed." : " could not be removed."), Toast.LENGTH_SHORT).show();
                this.owner.dialog.dismiss();
                // After the removal, the list dialog is dismissed and then shown again through
                // showRestoreDialog.
                this.owner.showRestoreDialog(this.activity);
                return;
            default:
                return;
        }
    }
}
