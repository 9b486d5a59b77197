/*
 * Dialog button handler that just dismisses the dialog; the BackupTask constructor argument is
 * ignored.
 */
package fenrelia.flower.preferences;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	DismissDialogListener(BackupTask task) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
