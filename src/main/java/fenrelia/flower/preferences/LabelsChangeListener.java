/*
 * Keeps the show-labels checkbox and its stored value in step: the new boolean is set on the
 * engine's showLabelsPreference and saved as a string under "ShowLabels". Returning false stops
 * the Preference from persisting the value on its own.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class LabelsChangeListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    LabelsChangeListener(PrefEngine prefEngine) {
        this.engine = prefEngine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        this.engine.showLabelsPreference.setChecked(((Boolean) obj).booleanValue());
        PrefsHelper.putStringPref(this.engine, "ShowLabels", obj.toString());
        return false;
    }
}
