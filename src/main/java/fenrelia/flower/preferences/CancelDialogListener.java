/*
 * Dialog button handler that cancels the dialog, so any cancel listener on it fires as well.
 */
package fenrelia.flower.preferences;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
