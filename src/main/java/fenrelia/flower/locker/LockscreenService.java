package fenrelia.flower.locker;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import app.lockscreen.CryptoPreferences;

/**
 * Keeps the chosen lock screen in charge: LockscreenSelector starts it when a lock screen is
 * applied and stops it when the lock screen is removed. Each time the screen turns off it starts
 * the lock screen stored in CryptoPreferences.
 */
public class LockscreenService extends Service {
    CryptoPreferences prefs;
    private BroadcastReceiver screenOffReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Reloads itself when another instance saves, so the latest choice is used.
        prefs = new CryptoPreferences(this);
        screenOffReceiver = new ScreenOffReceiver(this);
        // SCREEN_OFF is only delivered to receivers registered at run time.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        prefs.unregister();
        super.onDestroy();
    }

    /**
     * Starts the stored lock screen; with none stored the service stops itself.
     */
    void showLockscreen() {
        if (!prefs.hasLockScreen()) {
            stopSelf();
            return;
        }
        try {
            Intent lockscreen = Intent.parseUri(prefs.getLockScreenUri(), 0);
            // A service has no task of its own to start the activity in.
            lockscreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(lockscreen);
        } catch (Exception e) {
            Log.e("LockscreenService", "Cannot start the lock screen", e);
        }
    }
}
