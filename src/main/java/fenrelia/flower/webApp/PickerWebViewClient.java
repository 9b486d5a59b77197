package fenrelia.flower.webApp;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Follows the page the shortcut form loads: a provisional icon while it loads, and the OK button
 * once it has loaded.
 */
final class PickerWebViewClient extends WebViewClient {
    final PickerDialogBuilder owner;

    PickerWebViewClient(PickerDialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (favicon != null) {
            owner.setFavicon(favicon, false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        owner.enablePositiveButton();
    }
}
