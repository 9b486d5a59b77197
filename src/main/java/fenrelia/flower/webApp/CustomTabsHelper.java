package fenrelia.flower.webApp;

import android.support.customtabs.CustomTabsClient;

/**
 * Binds a WebAppActivity to the custom tabs service of the browser that offers one (the default
 * browser first); without such a browser the activity opens its URL at once.
 */
final class CustomTabsHelper {

    private CustomTabsHelper() {
    }

    /**
     * Returns whether the service is being bound; the connection then opens the URL once it is
     * connected. Otherwise the URL opens at once, unless the WebView already shows a page.
     */
    static boolean bind(WebAppActivity activity) {
        final String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName != null
                && CustomTabsClient.bindCustomTabsService(activity, packageName, activity.customTabsConnection)) {
            return true;
        }
        if (activity.webView != null && activity.webView.getUrl() == null) {
            activity.openUrl(activity.url);
        }
        return false;
    }
}
