package fenrelia.flower.preferences;

import android.preference.CheckBoxPreference;

import fenrelia.library.PrefsHelper;

/**
 * Passed to authenticate when the box is being turned on. It stores true for the fingerprint key,
 * then ticks the checkbox to match.
 */
class EnableCheckBoxRunnable implements Runnable {
    final ConfirmPreferenceChangeListener owner;

    EnableCheckBoxRunnable(ConfirmPreferenceChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PrefsHelper.putBooleanPref(owner.engine,
                PrefsHelper.keyAllowFingerPrints, true);

        CheckBoxPreference checkbox = (CheckBoxPreference) owner.engine.
                findPreference(PrefsHelper.keyAllowFingerPrints);
        checkbox.setChecked(true);

    }
}
