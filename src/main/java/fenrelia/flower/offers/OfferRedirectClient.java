package fenrelia.flower.offers;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Follows an offer's link through its redirects; once it reaches the store (a market:// link or a
 * Play Store page) the pending timeout is cancelled and the store opens on that app.
 */
class OfferRedirectClient extends WebViewClient {
    final OffersPanel panel;
    final Offer2 offer;
    final View offerView;

    OfferRedirectClient(OffersPanel panel, Offer2 offer, View offerView) {
        this.panel = panel;
        this.offer = offer;
        this.offerView = offerView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        boolean store = "market".equals(uri.getScheme())
                || ("play.google.com".equals(uri.getHost()) && uri.getPath() != null
                && uri.getPath().startsWith("/store/apps/details"));
        if (!store) {
            return false;
        }
        panel.cancelTimeout();
        view.stopLoading();
        OffersPanel.openDownload(panel.getContext(),
                Uri.parse("market://details?" + uri.getEncodedQuery()), offerView);
        return true;
    }
}
