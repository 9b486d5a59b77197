package fenrelia.flower.preferences;

import android.preference.CheckBoxPreference;

import fenrelia.library.PrefsHelper;

/**
 * Passed to authenticate when the box is being cleared. It stores false for the fingerprint key,
 * then unticks the checkbox to match.
 */
class DisableCheckBoxRunnable implements Runnable {
    final ConfirmPreferenceChangeListener owner;

    DisableCheckBoxRunnable(ConfirmPreferenceChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PrefsHelper.putBooleanPref(owner.engine,
                PrefsHelper.keyAllowFingerPrints, false);

        CheckBoxPreference checkbox = (CheckBoxPreference) owner.engine.
                findPreference(PrefsHelper.keyAllowFingerPrints);


        checkbox.setChecked(false);

    }
}
