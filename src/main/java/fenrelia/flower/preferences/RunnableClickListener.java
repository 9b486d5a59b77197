/*
 * Click handler that only dismisses its dialog builder; the PasswordGuard owner argument is
 * accepted but never stored.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;

class RunnableClickListener implements View.OnClickListener {
	final DialogBuilder callback;
	RunnableClickListener(PasswordGuard owner, DialogBuilder callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		callback.dismiss();
	}
}
