/*
 * Saves the show-predicted flag under PrefsHelper.keyShowPredicted and returns true, so the
 * framework also applies the value to the preference.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class PrefBooleanListener implements Preference.OnPreferenceChangeListener {
	private final PrefEngine engine;

	PrefBooleanListener(PrefEngine pref) {
		this.engine = pref;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object arg1) {
		PrefsHelper.putBooleanPref(engine, PrefsHelper.keyShowPredicted,
				(Boolean) arg1);
		return true;
	}

}
