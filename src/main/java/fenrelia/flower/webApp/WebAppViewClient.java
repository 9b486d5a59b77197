package fenrelia.flower.webApp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the web app's own pages (the host it was opened on) in its WebView and hands links to
 * other hosts to the apps that view them.
 */
final class WebAppViewClient extends WebViewClient {
    final WebAppActivity activity;

    WebAppViewClient(WebAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        final String linkHost = Uri.parse(url).getHost();
        if (!activity.urlValid || activity.host == null || activity.host.equals(linkHost)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }
}
