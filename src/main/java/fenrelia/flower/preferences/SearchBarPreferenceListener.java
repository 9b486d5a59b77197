/*
 * Stores the new checkbox value under "SearchBarVisible" and accepts the change, so the preference
 * updates as well.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class SearchBarPreferenceListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    SearchBarPreferenceListener(PrefEngine engine) {
        this.engine = engine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {

        PrefsHelper.putBooleanPref(engine, "SearchBarVisible", (Boolean) o);

        return true;
    }
}
