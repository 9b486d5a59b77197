/*
 * Saves the enableGestures flag through the application context.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class GesturesPrefListener implements Preference.OnPreferenceChangeListener {
	private final PrefEngine engine;

	GesturesPrefListener(PrefEngine pref) {
		engine = pref;
	}

	@Override
	public boolean onPreferenceChange(Preference arg0, Object arg1) {
		
		Context context = engine.getApplicationContext();
		boolean newVal = (Boolean) arg1;
		PrefsHelper.putBooleanPref(context, "enableGestures", newVal);
		// Returning true lets the framework also apply the new value to the preference itself.
		return true;
	}
}
