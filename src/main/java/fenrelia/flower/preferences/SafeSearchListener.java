/*
 * Writes the checkbox value to "safeSearch" through the application context and returns true, so
 * the preference also accepts the change.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

class SafeSearchListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    SafeSearchListener(PrefEngine engine) {
        this.engine = engine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        fenrelia.library.PrefsHelper.putBooleanPref(this.engine.getApplicationContext(), "safeSearch", ((Boolean) newValue).booleanValue());
        return true;
    }
}
