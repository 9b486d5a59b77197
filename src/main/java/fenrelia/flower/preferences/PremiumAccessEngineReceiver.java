/*
 * Listens for the "fenrelia.action.hasPremiumAccessChanged" broadcast and answers it by refreshing
 * the preference summaries of the held PrefEngine; intents with other actions are ignored.
 */
package fenrelia.flower.preferences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PremiumAccessEngineReceiver extends BroadcastReceiver {
    final PrefEngine engine;

    PremiumAccessEngineReceiver(PrefEngine prefEngine) {
        this.engine = prefEngine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("fenrelia.action.hasPremiumAccessChanged")) {
            intent.getBooleanExtra("hasPremiumAccess", false);
            PrefEngine.refreshPreferenceSummaries(this.engine);
        }
    }
}
