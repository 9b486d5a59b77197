/*
 * Checks the sound-theme box passed in at construction and stores the new value under soundTheme
 * as the boolean's string form, true or false.
 */
package fenrelia.flower.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class SoundThemePrefListener implements Preference.OnPreferenceChangeListener {
	private final PrefEngine engine;
	private final CheckBoxPreference preference;

	SoundThemePrefListener(PrefEngine pref,
			CheckBoxPreference editText) {
		this.engine = pref;
		this.preference = editText;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object arg1) {
		this.preference.setChecked((Boolean) arg1);
		PrefsHelper.putStringPref(engine, "soundTheme", arg1.toString());
		// False keeps the framework from applying the change again.
		return false;
	}

}
