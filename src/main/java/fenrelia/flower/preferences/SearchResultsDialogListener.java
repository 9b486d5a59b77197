/*
 * Saves the chosen searchBarMaxResults value from a list dialog, then closes the dialog.
 */
package fenrelia.flower.preferences;

import android.content.DialogInterface;
import android.preference.PreferenceActivity;

import fenrelia.library.PrefsHelper;

final class SearchResultsDialogListener implements DialogInterface.OnClickListener {

	final PreferenceActivity activity;
	final int[] resultValues;

	SearchResultsDialogListener(PreferenceActivity activity, int[] resultValues) {
		this.activity = activity;
		this.resultValues = resultValues;
	}

	public void onClick(DialogInterface dialog, int which) {
		// which is the row index into resultValues, so the array must follow the dialog's item
		// order.
		PrefsHelper.putIntPref(activity, "searchBarMaxResults",
				resultValues[which]);
		dialog.cancel();
	}

}
