/*
 * Saves the chosen quick-start column count and shows it as the quickStartColumns summary.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.DialogInterface;

import fenrelia.library.PrefsHelper;

final class QuickStartColumnsDialogListener implements DialogInterface.OnClickListener {

	final Context context;
	final int[] columnValues;

	QuickStartColumnsDialogListener(Context context, int[] columnValues) {
		this.context = context;
		this.columnValues = columnValues;
	}

	public void onClick(DialogInterface dialog, int which) {
		PrefsHelper.putIntPref(context, "quickStartColumns",
				columnValues[which]);
		// The context must be a PrefEngine or this cast throws, and which indexes columnValues, so
		// the array must follow the dialog's row order.
		PrefEngine act = (PrefEngine) context;
		act.findPreference("quickStartColumns").setSummary("" + columnValues[which]);
		dialog.cancel();
	}

}
