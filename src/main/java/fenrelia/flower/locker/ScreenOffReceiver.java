package fenrelia.flower.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen off: LockscreenService puts the lock screen up, ready for the next screen on.
 */
class ScreenOffReceiver extends BroadcastReceiver {
    final LockscreenService service;

    ScreenOffReceiver(LockscreenService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            service.showLockscreen();
        }
    }
}
