package fenrelia.flower.webApp;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Takes the page's title as the web app's task label and its icon as the task colour.
 */
final class WebAppChromeClient extends WebChromeClient {
    final WebAppActivity activity;

    WebAppChromeClient(WebAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.pageTitle = title;
        activity.taskLabel = title;
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        activity.applyTaskColor(icon);
    }
}
