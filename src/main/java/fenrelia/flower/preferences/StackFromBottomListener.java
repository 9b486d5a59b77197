/*
 * Saves a boolean preference's new value as the pref "stackFromBottom", and returns true so the
 * preference accepts the change too.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class StackFromBottomListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    StackFromBottomListener(PrefEngine prefEngine) {
        this.engine = prefEngine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        PrefsHelper.putBooleanPref(this.engine, "stackFromBottom", ((Boolean) obj).booleanValue());
        return true;
    }
}
