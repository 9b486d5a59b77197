package fenrelia.flower.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import fenrelia.flower.floating.FloatingFakeService;
import fenrelia.library.PrefsHelper;

/**
 * Checks the box and stores USE_FLOATING_BUBBLE itself, then returns false so the framework does
 * not apply the change again.
 */
class FloatingBubbleToggleListener implements Preference.OnPreferenceChangeListener {
	private final PrefEngine engine;

	FloatingBubbleToggleListener(PrefEngine pref) {
		engine = pref;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object arg1) {
		((CheckBoxPreference) preference).setChecked((Boolean) arg1);
		PrefsHelper.putBooleanPref(engine, "USE_FLOATING_BUBBLE",
				(Boolean) arg1);
		FloatingFakeService.updateServiceState();
		return false;
	}

}
