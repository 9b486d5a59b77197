/*
 * Click handler that only dismisses the given dialog builder; the PasswordGuard owner passed to
 * the constructor is not kept.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;

class ClickRunnerListener implements View.OnClickListener {
	final DialogBuilder callback;
	ClickRunnerListener(PasswordGuard owner, DialogBuilder callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		callback.dismiss();
	}
}
