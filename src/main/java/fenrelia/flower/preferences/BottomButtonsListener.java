/*
 * Keeps a check box preference's summary in step with its value and saves that value as the
 * boolean pref "widgetBottomButtons".
 */
package fenrelia.flower.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

class BottomButtonsListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;
    final CheckBoxPreference preference;

    BottomButtonsListener(PrefEngine prefEngine, CheckBoxPreference checkBoxPreference) {
        this.engine = prefEngine;
        this.preference = checkBoxPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int i = R.string.nevervisible;
        // The cast expects a Boolean, which a CheckBoxPreference supplies.
        Boolean state = (Boolean) newValue;
        if (state.booleanValue()) {
            i = R.string.alwaysvisible;
        }
        this.preference.setSummary(i);
        PrefsHelper.putBooleanPref(this.engine, "widgetBottomButtons", state.booleanValue());
        // Returning true lets the preference accept the new value as well.
        return true;
    }
}
