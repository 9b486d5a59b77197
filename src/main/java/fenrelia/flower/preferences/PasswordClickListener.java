/*
 * First step of setting the hidden-apps password. It accepts exactly four characters and moves on
 * to the recovery email prompt; otherwise it shows a toast and reopens the new-password prompt
 * with the same callback.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import fenrelia.compat.DialogBuilder;

class PasswordClickListener implements View.OnClickListener {
	final PasswordGuard owner;
	final DialogBuilder callback;
	final Context context;
	final EditText text;
	final Runnable onSuccess;
	PasswordClickListener(PasswordGuard owner, DialogBuilder callback, EditText text, Context context, Runnable onSuccess) {
		this.owner = owner;
		this.callback = callback;
		this.text = text;
		this.context = context;
		this.onSuccess = onSuccess;
	}

	@Override
	public void onClick(View v) {
		callback.dismiss();

		// Only the length is checked: "12a4" passes, while "123" or "12345" re-prompts.
		if (text.getEditableText().toString().length() != 4) {
			Toast.makeText(context, "Invalid password. Please retry", Toast.LENGTH_SHORT).show();
			owner.promptNewPassword(context, onSuccess);
		} else
			owner.promptRecoveryEmail(context, text.getEditableText().toString(), onSuccess);
	}
}
