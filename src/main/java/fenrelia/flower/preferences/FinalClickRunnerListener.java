/*
 * Click handler that dismisses the dialog builder it was given and does nothing else.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;

final class FinalClickRunnerListener implements View.OnClickListener {
	final DialogBuilder callback;
	FinalClickRunnerListener(DialogBuilder callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		callback.dismiss();
	}
}
