/*
 * Click handler that dismisses the DialogBuilder it was given, whichever view inside that dialog
 * is tapped.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;

final class ActionClickListener implements View.OnClickListener {

	final DialogBuilder action;

	ActionClickListener(DialogBuilder actionPreference) {
		this.action = actionPreference;
	}

	public void onClick(View v) {
		action.dismiss();
	}

}
