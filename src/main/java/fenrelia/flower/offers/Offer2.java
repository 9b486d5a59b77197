/*
 * Binds an Offer to the OffersPanel that lists it, so code holding the offer can reach that panel.
 */
package fenrelia.flower.offers;

/**
 * An offer shown in an OffersPanel.
 */
class Offer2 extends Offer {
    final OffersPanel panel;

    Offer2(OffersPanel panel, int offerId, String packageName, String label, String description, String downloadLink) {
        super(offerId, packageName, label, description, downloadLink);
        this.panel = panel;
    }
}
