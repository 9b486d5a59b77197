package fenrelia.flower.offers;

import android.net.Uri;
import android.view.View;

/**
 * An offer's link did not reach the store in time: the failure is reported to the offers service
 * and the store opens on the offer's package instead.
 */
class TimeoutRunnable implements Runnable {
    final OffersPanel panel;
    final Offer2 offer;
    final View offerView;

    TimeoutRunnable(OffersPanel panel, Offer2 offer, View offerView) {
        this.panel = panel;
        this.offer = offer;
        this.offerView = offerView;
    }

    @Override
    public void run() {
        OffersPanel.reportClickFailure(offer.packageName, "timeout");
        OffersPanel.openDownload(panel.getContext(),
                Uri.parse("market://details?id=" + offer.packageName), offerView);
    }
}
