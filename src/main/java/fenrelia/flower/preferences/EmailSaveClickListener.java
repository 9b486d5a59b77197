/*
 * Completes password setup without a recovery email: it closes the dialog, stores key as the
 * hidden-apps password, drops any saved recovery email, then runs the success callback.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.view.View;

import fenrelia.compat.DialogBuilder;
import fenrelia.library.PrefsHelper;

class EmailSaveClickListener implements View.OnClickListener {
	final DialogBuilder callback;
	final Context context;
	final Runnable onSuccess;
	final String key;
	EmailSaveClickListener(PasswordGuard owner, DialogBuilder callback, Context context, String key, Runnable onSuccess) {
		this.callback = callback;
		this.context = context;
		this.key = key;
		this.onSuccess = onSuccess;
	}

	@Override
	public void onClick(View v) {
		callback.dismiss();

		PrefsHelper.putStringPref(context, PrefsHelper.keyHiddenAppsPassword, key);
		PrefsHelper.removePref(context, PrefsHelper.keyRecoveryEmail);
		// Runs only after both preference writes, so the callback sees the new password and the
		// removed email.
		onSuccess.run();
	}
}
