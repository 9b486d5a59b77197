/*
 * Vetoes every change: returning false keeps the preference's old value and leaves the new one
 * unsaved.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

class RejectChangeListener implements Preference.OnPreferenceChangeListener {
    RejectChangeListener(PrefEngine prefEngine) {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        return false;
    }
}
