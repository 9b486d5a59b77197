package fenrelia.flower.drawer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Registered by the info panel while attached, for "fenrelia.action.hasPremiumAccessChanged":
 * the shown panel updates its buttons, whose pro badges depend on the premium access.
 */
class PremiumAccessReceiver extends BroadcastReceiver {
    final InfoPanel panel;

    PremiumAccessReceiver(InfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("fenrelia.action.hasPremiumAccessChanged".equals(intent.getAction())
                && panel.getVisibility() == View.VISIBLE) {
            panel.updateButtons();
        }
    }
}
