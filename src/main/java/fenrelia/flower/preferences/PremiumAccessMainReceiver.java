/*
 * On the "fenrelia.action.hasPremiumAccessChanged" broadcast, turns on the pro preferences of the
 * held PrefMain by calling setProPreferencesEnabled with true; other actions change nothing. The
 * StringBuilder describing the call is built on every delivery, before the action is checked.
 */
package fenrelia.flower.preferences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PremiumAccessMainReceiver extends BroadcastReceiver {
    final PrefMain main;

    PremiumAccessMainReceiver(PrefMain prefMain) {
        this.main = prefMain;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder sb = new StringBuilder();
        sb.append("onReceive() called with: context = [");
        sb.append(context);
        sb.append("], intent = [");
        sb.append(intent);
        sb.append("]");
        if (intent.getAction().equals("fenrelia.action.hasPremiumAccessChanged")) {
            intent.getBooleanExtra("hasPremiumAccess", false);
            PrefMain.setProPreferencesEnabled(this.main, true);
        }
    }
}
