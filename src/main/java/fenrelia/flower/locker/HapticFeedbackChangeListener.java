package fenrelia.flower.locker;

import android.preference.Preference;

import fenrelia.library.PrefsHelper;

/**
 * Stores the "hapticFeedback" switch of the lock screen preferences; LockerActivity reads it.
 */
class HapticFeedbackChangeListener implements Preference.OnPreferenceChangeListener {
    final LockPreferences preferences;

    HapticFeedbackChangeListener(LockPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        PrefsHelper.putBooleanPref(preferences, "hapticFeedback", (Boolean) newValue);
        return true;
    }
}
