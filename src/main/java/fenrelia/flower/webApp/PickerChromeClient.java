package fenrelia.flower.webApp;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Fills the shortcut form from the page its URL loads: the page title as the shortcut's title and
 * the site icon as its icon.
 */
final class PickerChromeClient extends WebChromeClient {
    final PickerDialogBuilder owner;

    PickerChromeClient(PickerDialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        owner.pageTitle = title;
        owner.titleInput.setText(title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        owner.setFavicon(icon, true);
    }
}
