/*
 * Runs after authentication to clear the hidden-apps password: it stores an empty string under the
 * password key, shows a confirmation toast, and unchecks the checkbox found under that same key.
 */
package fenrelia.flower.preferences;

import android.preference.CheckBoxPreference;
import android.widget.Toast;

import fenrelia.flower.AppContext;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

class PasswordRemoveRunnable implements Runnable {
	final FingerprintPreferenceListener owner;
	PasswordRemoveRunnable(FingerprintPreferenceListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		PrefsHelper.putStringPref(AppContext.getInstance(), PrefsHelper.keyHiddenAppsPassword, "");
		Toast.makeText(owner.engine, R.string.passwordRemoved, Toast.LENGTH_SHORT).show();
		((CheckBoxPreference) owner.engine.findPreference(PrefsHelper.keyHiddenAppsPassword))
                .setChecked(false);
	}
}
