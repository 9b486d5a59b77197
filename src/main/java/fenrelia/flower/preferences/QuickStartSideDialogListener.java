/*
 * Saves the chosen quick-start side and shows its matching label as the preference summary.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.DialogInterface;

import fenrelia.library.PrefsHelper;

final class QuickStartSideDialogListener implements DialogInterface.OnClickListener {

	final Context context;
	final int[] sideValues;
	final String[] sideLabels;

	QuickStartSideDialogListener(Context context, int[] sideValues,
			String[] sideLabels) {
		this.context = context;
		this.sideValues = sideValues;
		this.sideLabels = sideLabels;
	}

	public void onClick(DialogInterface dialog, int which) {
		// sideValues and sideLabels are indexed by the same row, so both must list the sides in
		// the dialog's order.
		PrefsHelper.putIntPref(context, "quickStartSide", sideValues[which]);
		// Throws ClassCastException unless the context is a PrefEngine.
		PrefEngine act = (PrefEngine) context;
		act.findPreference("quickStartSide").setSummary(sideLabels[which]);
		dialog.cancel();
	}

}
