package fenrelia.flower.floating;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import fenrelia.flower.AppContext;
import fenrelia.library.PrefsHelper;

/**
 * Keeps the floating entry to the app in step with its preferences: HomeScreen starts it, and the
 * floating bubble and gesture preferences call updateServiceState. It runs while one of them is on
 * and stops itself otherwise.
 */
public class FloatingFakeService extends Service {

    /**
     * Starts or stops the service to match the USE_FLOATING_BUBBLE and USE_FLOATING_GESTURE
     * preferences.
     */
    public static void updateServiceState() {
        AppContext context = AppContext.getInstance();
        Intent intent = new Intent(context, FloatingFakeService.class);
        if (isWanted()) {
            context.startService(intent);
        } else {
            context.stopService(intent);
        }
    }

    static boolean isWanted() {
        AppContext context = AppContext.getInstance();
        return PrefsHelper.getBooleanPref(context, "USE_FLOATING_BUBBLE", false)
                || PrefsHelper.getBooleanPref(context, "USE_FLOATING_GESTURE", false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isWanted()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
