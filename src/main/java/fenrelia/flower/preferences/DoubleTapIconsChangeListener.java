/*
 * Preference listener that copies the new checked state into the showDoubleTapIcons boolean, using
 * the engine as the context. It returns true so the preference keeps the value too.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class DoubleTapIconsChangeListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    DoubleTapIconsChangeListener(PrefEngine prefEngine) {
        this.engine = prefEngine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        PrefsHelper.putBooleanPref(engine, "showDoubleTapIcons", (Boolean) newValue);
        return true;
    }
}
