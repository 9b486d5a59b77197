/*
 * Copies a checkbox preference change into the boolean "slideToHide" setting through PrefsHelper,
 * passing the engine as the context.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class SlideToHidePrefListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine prefEngine;

    SlideToHidePrefListener(PrefEngine prefEngine) {
        this.prefEngine = prefEngine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Boolean bNewValue = (Boolean) newValue;
        PrefsHelper.putBooleanPref(this.prefEngine, "slideToHide", bNewValue.booleanValue());
        // Returning true lets the preference keep the new value as well.
        return true;
    }
}
