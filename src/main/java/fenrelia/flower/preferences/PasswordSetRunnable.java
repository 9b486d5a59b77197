/*
 * Runs once a new password is saved. It confirms with a toast and checks the password checkbox. On
 * Android M or later, it also enables fingerprint unlock when the device has the hardware and
 * enrolled fingerprints.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.widget.Toast;

import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

class PasswordSetRunnable implements Runnable {
	final FingerprintPreferenceListener owner;
	PasswordSetRunnable(FingerprintPreferenceListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(owner.engine, R.string.passwordSet, Toast.LENGTH_SHORT).show();
		((CheckBoxPreference) owner.engine.findPreference(PrefsHelper.keyHiddenAppsPassword))
                .setChecked(true);

		// FingerprintManager exists only from API 23, so this check keeps older devices from
		// looking up that service class.
		if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.M)) {
            FingerprintManager fingerprintManager = (FingerprintManager) owner.engine.getSystemService(Context.FINGERPRINT_SERVICE);
            // Allow fingerprint unlock when the device has enrolled fingerprints
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                // Only ever sets the flag to true; without hardware or enrolled fingerprints, an
                // existing value is left as it was.
                PrefsHelper.putBooleanPref(owner.engine, PrefsHelper.keyAllowFingerPrints, true);
            }
        }
	}
}
