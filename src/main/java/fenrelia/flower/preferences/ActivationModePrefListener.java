/*
 * Turns a checkbox preference change into the integer "activationMode" setting, written through
 * PrefsHelper with the engine object passed as the context argument.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class ActivationModePrefListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine prefEngine;

    ActivationModePrefListener(PrefEngine prefEngine) {
        this.prefEngine = prefEngine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Boolean bNewValue = (Boolean) newValue;
        // Checked maps to 0 and unchecked to 1, so newValue true stores 0.
        int i = 1;
        if (bNewValue.booleanValue()) {
            i = 0;
        }
        PrefsHelper.putIntPref(this.prefEngine, "activationMode", i);
        // Returning true lets the preference also keep the new boolean state.
        return true;
    }
}
