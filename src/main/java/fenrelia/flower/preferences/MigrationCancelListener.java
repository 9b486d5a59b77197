/*
 * When the migration dialog is cancelled, deletes the _migrationSettings file under
 * .smartlauncher/backups on external storage, then cancels the backup task, allowing it to be
 * interrupted.
 */
package fenrelia.flower.preferences;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;

class MigrationCancelListener implements DialogInterface.OnCancelListener {
	final BackupTask task;
	MigrationCancelListener(BackupTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		File migrationSettings = new File(Environment.getExternalStorageDirectory(), "./.smartlauncher/backups/_migrationSettings");
		migrationSettings.delete();
		task.cancel(true);
	}
}
