/*
 * Holds a pending reset pin and the reset endpoint, and turns a numeric reset result into user
 * feedback. The pin is stored as the new hidden-apps password only on success.
 */
package fenrelia.flower.preferences;

import android.util.Log;
import android.widget.Toast;

import fenrelia.flower.AppContext;
import fenrelia.flower.RemoteConfig;
import fenrelia.library.PrefsHelper;

class ResetPinHandler {
    final PasswordGuard owner;
    String pin;
    /**
     * Built once per handler from RemoteConfig.getApiUrl for the hiddenApps/resetPassword path.
     */
    final String resetPassword = RemoteConfig.getInstance().getApiUrl("hiddenApps/resetPassword");

    ResetPinHandler(PasswordGuard passwordGuard) {
        this.owner = passwordGuard;
    }

    /**
     * Code -3 means a pin was already requested, -2 shows a generic error, -1 shows a connection
     * hint, and 0 is success. Any other value does nothing.
     */
    void showResetResult(int result) {
        switch (result) {
            case -3:
                Toast.makeText(AppContext.getInstance(), "Error. You already requested a new pin. Please check your mail inbox, otherwise wait some hours then retry", Toast.LENGTH_LONG).show();
                Log.e("ResetPin", "No new pin, parser error.");
                return;
            case -2:
                Toast.makeText(AppContext.getInstance(), "Error -2", Toast.LENGTH_SHORT).show();
                Log.e("ResetPin", "No new pin, parser error.");
                return;
            case -1:
                Toast.makeText(AppContext.getInstance(), "Error. Are you sure you are connected to the net?", Toast.LENGTH_SHORT).show();
                return;
            case 0:
                // pin must be set before a 0 result arrives, since whatever it holds is written as
                // the password.
                PrefsHelper.putStringPref(AppContext.getInstance(), PrefsHelper.keyHiddenAppsPassword, this.pin);
                Toast.makeText(AppContext.getInstance(), "Success. Please check your mail inbox", Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }
}
