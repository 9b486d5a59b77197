/*
 * Applies the floating-gesture checkbox change itself. It ticks the box, stores the flag under
 * USE_FLOATING_GESTURE with the engine as context, then calls
 * FloatingFakeService.updateServiceState.
 */
package fenrelia.flower.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import fenrelia.flower.floating.FloatingFakeService;
import fenrelia.library.PrefsHelper;

class FloatingGestureListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    FloatingGestureListener(PrefEngine prefEngine) {
        this.engine = prefEngine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        ((CheckBoxPreference) preference).setChecked(((Boolean) obj).booleanValue());
        PrefsHelper.putBooleanPref(this.engine, "USE_FLOATING_GESTURE", Boolean.valueOf(((Boolean) obj).booleanValue()));
        FloatingFakeService.updateServiceState();
        // Returning false stops the framework from applying the change, since the box and the
        // stored flag were already set above.
        return false;
    }
}
