/*
 * Reacts to a developer-mode switch change by saving the new boolean under "developerMode",
 * setting the engine's language to "en_US", and restarting into HomeScreen in a fresh task that
 * clears the old one.
 */
package fenrelia.flower.preferences;

import android.content.Intent;
import android.preference.Preference;

import fenrelia.flower.HomeScreen;
import fenrelia.library.PrefsHelper;

class DeveloperModeChangeListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    DeveloperModeChangeListener(PrefEngine prefEngine) {
        this.engine = prefEngine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        PrefsHelper.putBooleanPref(this.engine, "developerMode", ((Boolean) obj).booleanValue());
        PrefEngine.setLanguage(this.engine, "en_US");
        this.engine.startActivity(new Intent(this.engine, HomeScreen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Returning false keeps the Preference from persisting the value itself, since PrefsHelper
        // has already written it.
        return false;
    }
}
