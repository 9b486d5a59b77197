/*
 * Preference listener that copies the indicator toggle into the "showIndicator" boolean preference
 * and returns true, so the preference also keeps its new value.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class IndicatorChangeListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    IndicatorChangeListener(PrefEngine engine) {
        this.engine = engine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Context context = engine.getApplicationContext();
        // The value is written through the application context. The cast assumes that newValue is
        // a Boolean.
        PrefsHelper.putBooleanPref(context, "showIndicator", (boolean) newValue);
        return true;
    }
}
