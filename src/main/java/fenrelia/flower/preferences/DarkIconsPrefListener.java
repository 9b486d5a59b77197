/*
 * Preference-change handler that checks the box and saves darkNotificationIcons itself.
 */
package fenrelia.flower.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class DarkIconsPrefListener implements Preference.OnPreferenceChangeListener {
	private final PrefEngine engine;

	DarkIconsPrefListener(PrefEngine pref) {
		this.engine = pref;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object arg1) {
		((CheckBoxPreference) preference).setChecked((Boolean) arg1);
		PrefsHelper.putBooleanPref(engine, "darkNotificationIcons",
				(Boolean) arg1);
		// Returning false stops the framework from applying the change again, since both steps
		// above have already done it.
		return false;
	}

}
