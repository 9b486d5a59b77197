/*
 * Stores the activation mode when the checkbox preference changes: checked saves 0 and unchecked
 * saves 2 under "activationMode". Either way the edge-swipe checkbox is then set to checked, and
 * returning true lets the toggled value be saved.
 */
package fenrelia.flower.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class ActivationModeChangeListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    ActivationModeChangeListener(PrefEngine engine) {
        this.engine = engine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        boolean b = (Boolean) value;
        int mode = b ? 0 : 2;
        PrefsHelper.putIntPref(engine, "activationMode", mode);
        CheckBoxPreference edgeSwipe = (CheckBoxPreference) engine.findPreference("edgeSwipeKey");
        edgeSwipe.setChecked(true);
        return true;
    }
}
