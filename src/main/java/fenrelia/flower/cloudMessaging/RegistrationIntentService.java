package fenrelia.flower.cloudMessaging;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * Registers the device for push messages. HomeScreen starts it only while
 * RemoteConfig.isPushEnabled(); there is no push service in this build, so it only logs.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("RegistrationIntentService", "no push service to register with");
    }
}
