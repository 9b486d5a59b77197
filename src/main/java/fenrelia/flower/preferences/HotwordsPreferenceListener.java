/*
 * Writes the hotwordsDetection toggle into app preferences via PrefsHelper and returns true, so
 * the framework also persists it under the preference's key.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class HotwordsPreferenceListener implements Preference.OnPreferenceChangeListener {
	final PrefEngine engine;
	HotwordsPreferenceListener(PrefEngine engine) {
		this.engine = engine;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		PrefsHelper.putBooleanPref(engine, "hotwordsDetection", (Boolean) newValue);
		return true;
	}
}
