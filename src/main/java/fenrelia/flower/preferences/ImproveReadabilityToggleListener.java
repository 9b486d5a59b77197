/*
 * Checks the readability box and saves improveReadbility itself, using the box passed in at
 * construction rather than the one the framework hands over.
 */
package fenrelia.flower.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class ImproveReadabilityToggleListener implements Preference.OnPreferenceChangeListener {

	private final PrefEngine engine;
	private final CheckBoxPreference preference;

	ImproveReadabilityToggleListener(PrefEngine pref,
			CheckBoxPreference shadowsPref) {
		engine = pref;

		preference = shadowsPref;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object arg1) {
		this.preference.setChecked((Boolean) arg1);
		boolean checked = (Boolean) arg1;

		PrefsHelper.putBooleanPref(engine, "improveReadbility", checked);
		
		// Returns false so the framework does not apply the change a second time.
		return false;
	}

}
