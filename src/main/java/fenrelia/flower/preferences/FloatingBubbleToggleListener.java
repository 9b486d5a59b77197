package fenrelia.flower.preferences;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.Settings;

import fenrelia.compat.PermissionActivity;
import fenrelia.flower.floating.FloatingFakeService;
import fenrelia.library.PrefsHelper;

/**
 * Checks the box and stores USE_FLOATING_BUBBLE itself, then returns false so the framework does
 * not apply the change again. Turning it on asks for drawing over other apps when that is not yet
 * allowed (PermissionActivity).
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
		if ((Boolean) arg1 && !Settings.canDrawOverlays(engine))
			engine.startActivity(new Intent(engine, PermissionActivity.class));
		return false;
	}

}
