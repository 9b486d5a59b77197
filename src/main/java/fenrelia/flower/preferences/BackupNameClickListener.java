package fenrelia.flower.preferences;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK button of BackupManager's name dialog: runs the backup task with the typed name.
 */
final class BackupNameClickListener implements DialogInterface.OnClickListener {
    final BackupTask task;
    final EditText input;

    BackupNameClickListener(BackupTask task, EditText input) {
        this.task = task;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same file name rule as SaveBackupClickListener: slashes become underscores and ".slbk"
        // is appended.
        c.b.a.a.b.a_2.executeOnPool(task, input.getText().toString().replace("/", "_") + ".slbk");
        dialog.dismiss();
    }
}
