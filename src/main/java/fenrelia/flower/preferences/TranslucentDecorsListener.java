/*
 * Turns the translucent-decor checkbox into an int preference. Checked stores 2 and unchecked
 * stores 0, and the checkbox is ticked here.
 */
package fenrelia.flower.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class TranslucentDecorsListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    TranslucentDecorsListener(PrefEngine prefEngine) {
        this.engine = prefEngine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        ((CheckBoxPreference) preference).setChecked(((Boolean) obj).booleanValue());
        if (((Boolean) obj).booleanValue()) {
            PrefsHelper.putIntPref(this.engine, "translucentDecors", 2);
        } else {
            PrefsHelper.putIntPref(this.engine, "translucentDecors", 0);
        }
        // False tells the framework not to apply the Boolean itself, since the stored value is an
        // int.
        return false;
    }
}
