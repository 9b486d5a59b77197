/*
 * Mirrors the icon alpha switch into the "iconAlphaEffect" boolean preference and returns true, so
 * the Preference also keeps and shows the new value.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class IconAlphaChangeListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    IconAlphaChangeListener(PrefEngine prefEngine) {
        this.engine = prefEngine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        PrefsHelper.putBooleanPref(this.engine, "iconAlphaEffect", ((Boolean) obj).booleanValue());
        return true;
    }
}
