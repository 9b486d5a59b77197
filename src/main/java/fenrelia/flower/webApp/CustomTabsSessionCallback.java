package fenrelia.flower.webApp;

import android.os.Bundle;
import android.support.customtabs.CustomTabsCallback;
import android.util.Log;

/**
 * Callback of the web app's custom tab session: logs the tab's navigation events.
 */
final class CustomTabsSessionCallback extends CustomTabsCallback {
    final WebAppActivity activity;

    CustomTabsSessionCallback(WebAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNavigationEvent(int navigationEvent, Bundle extras) {
        Log.d("WebAppActivity", "custom tab navigation event " + navigationEvent + " for " + activity.url);
    }
}
