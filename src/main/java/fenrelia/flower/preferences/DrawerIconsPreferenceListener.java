/*
 * Wraps the new value in a NormalizeDrawerIconsRunnable and passes it to
 * PrefEngine.confirmResetCustomIcons. It returns false, so the framework does not save the value
 * itself.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

class DrawerIconsPreferenceListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    DrawerIconsPreferenceListener(PrefEngine engine) {
        this.engine = engine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        PrefEngine.confirmResetCustomIcons(this.engine, new NormalizeDrawerIconsRunnable(this, newValue));
        return false;
    }
}
