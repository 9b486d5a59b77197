/*
 * Click handler that passes a RestoreBackup instance and two paths to BackupUtils.runBackupTask,
 * with the files path as the directory and the image path as the file.
 */
package fenrelia.flower.preferences;

import android.view.View;

class BackupRestoreClickListener implements View.OnClickListener {
	private final ExportedActivities$RestoreBackup backup;

	BackupRestoreClickListener(ExportedActivities$RestoreBackup backup,
			String filesPath, String imgPath) {
		this.backup = backup;
		this.dirPath = filesPath;
		this.filePath = imgPath;
	}

	private final String dirPath;
	private final String filePath;

	public void onClick(View v) {
		BackupUtils.runBackupTask(backup, dirPath, filePath);
	}
}
