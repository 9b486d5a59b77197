/*
 * Saves a boolean preference's new value as the pref "suggestedApps", and returns true so the
 * preference accepts the change too.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class SuggestedAppsListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    SuggestedAppsListener(PrefEngine prefEngine) {
        this.engine = prefEngine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        PrefsHelper.putBooleanPref(this.engine, "suggestedApps", ((Boolean) obj).booleanValue());
        return true;
    }
}
