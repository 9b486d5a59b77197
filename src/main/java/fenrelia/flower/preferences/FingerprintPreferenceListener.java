/*
 * Routes the hidden-apps password toggle to PasswordGuard. Enabling prompts for a new password;
 * disabling asks for authentication first. The success runnables then update the checkbox.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

class FingerprintPreferenceListener implements Preference.OnPreferenceChangeListener {
	final PrefEngine engine;
	FingerprintPreferenceListener(PrefEngine engine) {
		this.engine = engine;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if ((Boolean) newValue) {
			Runnable onSetPassword = new PasswordSetRunnable(this);
			new PasswordGuard().promptNewPassword(engine, onSetPassword);
		} else {
			Runnable onRemovePassword = new PasswordRemoveRunnable(this);
			new PasswordGuard().authenticate(engine, onRemovePassword);
		}
		// Returns false so the framework does not flip the checkbox; the success runnables set it
		// instead.
		return false;
	}
}
