/*
 * Applies the left-handed toggle by hand: it sets the stored checkbox, writes "LeftHanded" through
 * PrefsHelper, then returns false so the framework does not persist the value itself.
 */
package fenrelia.flower.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class LeftHandedPreferenceListener implements Preference.OnPreferenceChangeListener {
	final PrefEngine engine;
	final CheckBoxPreference preference;
	LeftHandedPreferenceListener(PrefEngine engine, CheckBoxPreference preference) {
		this.engine = engine;
		this.preference = preference;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Uses the field rather than the parameter of the same name.
		this.preference.setChecked((Boolean) newValue);
		PrefsHelper.putBooleanPref(engine, "LeftHanded", (Boolean) newValue);
		return false;
	}
}
