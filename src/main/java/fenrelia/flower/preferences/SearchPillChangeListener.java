/*
 * Stores the new value as "searchPill" before refreshing the summary of "searchBarHintText", so
 * the refresh reads the value just written; it returns true.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

class SearchPillChangeListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    SearchPillChangeListener(PrefEngine engine) {
        this.engine = engine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        fenrelia.library.PrefsHelper.putBooleanPref(engine, "searchPill", (Boolean) newValue);
        engine.updateSummary("searchBarHintText");
        return true;
    }
}
