package fenrelia.flower.offers;

/**
 * An app offered by the offers service: its package, label, description and download link
 * (a market:// link, or a link that redirects to the store).
 */
public class Offer {
    final int offerId;
    public final String packageName;
    public final String label;
    public String description;
    public final String downloadLink;
    /** The drawer category the offer is suggested in. */
    public String category;

    public Offer(int offerId, String packageName, String label, String description, String downloadLink) {
        this.offerId = offerId;
        this.packageName = packageName;
        this.label = label;
        this.description = description;
        this.downloadLink = downloadLink;
    }

    /**
     * Offers of the service carry its offer id; the others are plain store suggestions.
     */
    boolean isServerOffer() {
        return offerId > 0;
    }
}
