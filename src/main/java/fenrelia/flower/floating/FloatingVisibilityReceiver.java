/*
 * Hands the service's show and hide broadcasts back to it; FloatingFakeService registers this
 * receiver in onCreate and unregisters it in onDestroy, so calls reach a running service.
 */
package fenrelia.flower.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows or hides FloatingFakeService's bubble on SHOW_FLOATING and HIDE_FLOATING.
 */
class FloatingVisibilityReceiver extends BroadcastReceiver {
    private final FloatingFakeService service;

    FloatingVisibilityReceiver(FloatingFakeService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (FloatingFakeService.SHOW_FLOATING.equals(intent.getAction())) {
            service.showBubble();
        } else {
            // Any action but SHOW_FLOATING hides; the service's filter admits only HIDE_FLOATING
            // besides.
            service.hideBubble();
        }
    }
}
