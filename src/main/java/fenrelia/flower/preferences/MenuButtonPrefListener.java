/*
 * Copies a checkbox preference change into the boolean "menuButton" setting through PrefsHelper,
 * passing the engine as the context.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class MenuButtonPrefListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine prefEngine;

    MenuButtonPrefListener(PrefEngine prefEngine) {
        this.prefEngine = prefEngine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Boolean bNewValue = (Boolean) newValue;
        PrefsHelper.putBooleanPref(this.prefEngine, "menuButton", bNewValue.booleanValue());
        // Returning true accepts the change, so the preference updates its own state too.
        return true;
    }
}
