package fenrelia.flower.offers;

import android.view.View;

import fenrelia.library.PressCallback;

/**
 * Long press on an offer row: hides that offer for good.
 */
class OfferPressListener implements PressCallback {
    final OffersPanel panel;

    OfferPressListener(OffersPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onLongPress(View view, Object item) {
        OffersPanel.hideOffer(panel, (Offer2) item);
    }
}
