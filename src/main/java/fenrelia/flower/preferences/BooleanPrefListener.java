/*
 * Copies a boolean preference change into the static RemoteConfig.active flag and lets the
 * preference keep the new value.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

import fenrelia.flower.RemoteConfig;

class BooleanPrefListener implements Preference.OnPreferenceChangeListener {
    BooleanPrefListener(PrefEngine prefEngine) {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        // "true" in any letter case gives true. Anything else, including null, gives false.
        RemoteConfig.active = Boolean.parseBoolean("" + obj);
        return true;
    }
}
