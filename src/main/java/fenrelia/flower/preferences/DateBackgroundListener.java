/*
 * Mirrors a checkbox change by hand: checks or unchecks the held CheckBoxPreference and writes the
 * value to "dateBackground" through PrefsHelper.
 */
package fenrelia.flower.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class DateBackgroundListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;
    final CheckBoxPreference preference;

    DateBackgroundListener(PrefEngine engine, CheckBoxPreference checkBoxPreference) {
        this.engine = engine;
        this.preference = checkBoxPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference p, Object newValue) {
        this.preference.setChecked(((Boolean) newValue).booleanValue());
        fenrelia.library.PrefsHelper.putBooleanPref(this.engine, "dateBackground", (Boolean) newValue);
        // Returning false tells the preference framework not to store the value itself, so the
        // write above is the only one.
        return false;
    }
}
