/*
 * Handles the icon-label checkbox. It ticks the checkbox captured at construction and stores the
 * same value as the iconsLabel flag, using the engine as context.
 */
package fenrelia.flower.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class IconsLabelListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;
    final CheckBoxPreference preference;

    IconsLabelListener(PrefEngine prefEngine, CheckBoxPreference checkBoxPreference) {
        this.engine = prefEngine;
        this.preference = checkBoxPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object object) {
        // The captured checkbox is updated, not the preference passed to this call.
        this.preference.setChecked(((Boolean) object).booleanValue());
        PrefsHelper.putBooleanPref(this.engine, "iconsLabel", Boolean.valueOf(((Boolean) object).booleanValue()));
        // False keeps the framework from applying the change, which was already done above.
        return false;
    }
}
