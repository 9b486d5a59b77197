/*
 * Keeps the panel and the offer of one row, so that a tap hands both, with the tapped view, to
 * OffersPanel.openOffer.
 */
package fenrelia.flower.offers;

import android.view.View;

/**
 * Tap on an offer row: opens the offer.
 */
class OfferClickListener implements View.OnClickListener {
    final OffersPanel panel;
    final Offer2 offer;

    OfferClickListener(OffersPanel panel, Offer2 offer) {
        this.panel = panel;
        this.offer = offer;
    }

    @Override
    public void onClick(View v) {
        OffersPanel.openOffer(panel, offer, v);
    }
}
