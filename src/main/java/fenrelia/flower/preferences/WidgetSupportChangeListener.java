/*
 * Limits the widget support preference to the pro build. On a pro build it stores the new value as
 * widgetSupport and asks the engine to refresh its widget preferences. Otherwise it shows a
 * coming-soon dialog and returns false, which rejects the change so the preference keeps its old
 * state.
 */
package fenrelia.flower.preferences;

import android.preference.Preference;

import fenrelia.flower.RemoteConfig;
import fenrelia.flower.WindowHelper;
import fenrelia.library.PrefsHelper;

class WidgetSupportChangeListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    WidgetSupportChangeListener(PrefEngine prefEngine) {
        this.engine = prefEngine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Boolean isEnabled;

        if (RemoteConfig.isProBuild()) {
            // Parsing the text instead of casting accepts any object. Only text equal to "true",
            // ignoring case, turns support on.
            isEnabled = Boolean.parseBoolean(newValue.toString());

            PrefsHelper.putBooleanPref(engine.getApplicationContext(), "widgetSupport", isEnabled);
            engine.updateWidgetPreferences();
        } else {
            WindowHelper.showComingSoonDialog(engine, "pref_enableWidgetSupport");
            return false;
        }
        
    	return true;
    }
}
