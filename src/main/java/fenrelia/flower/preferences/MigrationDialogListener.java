/*
 * Dialog button handler for the backup task: while migrating it finishes the task's context
 * activity; otherwise it just dismisses the dialog. task.context must be an Activity when
 * migrating.
 */
package fenrelia.flower.preferences;

import android.app.Activity;
import android.content.DialogInterface;

class MigrationDialogListener implements DialogInterface.OnClickListener {
	final BackupTask task;
	MigrationDialogListener(BackupTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!task.migrating)
			dialog.dismiss();

		if (task.migrating)
			((Activity) task.context).finish();
	}
}
