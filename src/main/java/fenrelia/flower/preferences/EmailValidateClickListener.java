/*
 * Validates the recovery email typed in the dialog and finishes password setup. A well-formed
 * address stores the email field under the password key and the typed address under the recovery
 * key. Otherwise a toast appears and promptRecoveryEmail reopens the prompt with the same pending
 * value and callback, repeating until the input is valid.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import fenrelia.compat.DialogBuilder;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

class EmailValidateClickListener implements View.OnClickListener {
	final PasswordGuard owner;
	final DialogBuilder callback;
	final EditText text;
	final Context context;
	final String email;
	final Runnable onSuccess;
	EmailValidateClickListener(PasswordGuard owner, DialogBuilder callback, EditText text, Context context, String email, Runnable onSuccess) {
		this.owner = owner;
		this.callback = callback;
		this.text = text;
		this.context = context;
		this.email = email;
		this.onSuccess = onSuccess;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before validation, so a failed attempt builds a fresh prompt
		// rather than reusing this one.
		callback.dismiss();

		String value = text.getEditableText().toString();

		boolean isEmail = !TextUtils.isEmpty(value) && android.util.Patterns.EMAIL_ADDRESS
				.matcher(value)
				.matches();

		if (isEmail) {
			PrefsHelper.putStringPref(context, PrefsHelper.keyHiddenAppsPassword, email);
			PrefsHelper.putStringPref(context, PrefsHelper.keyRecoveryEmail, value);
			onSuccess.run();
		} else {
			Toast.makeText(context, R.string.invalidEmail, Toast.LENGTH_LONG).show();
			owner.promptRecoveryEmail(context, email, onSuccess);
		}
	}
}
