package fenrelia.flower.webApp;

import android.content.ComponentName;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;

/**
 * Connection to the browser's custom tabs service: keeps the client in the activity, warms the
 * browser up and opens the web app's URL.
 */
final class CustomTabsConnection extends CustomTabsServiceConnection {
    final WebAppActivity activity;

    CustomTabsConnection(WebAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        activity.customTabsClient = client;
        activity.customTabsConnected = true;
        client.warmup(0);
        if (activity.webView == null || activity.webView.getUrl() == null) {
            activity.openUrl(activity.url);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.customTabsConnected = false;
        activity.customTabsClient = null;
    }
}
