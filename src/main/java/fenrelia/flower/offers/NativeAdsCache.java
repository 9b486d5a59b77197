package fenrelia.flower.offers;

import java.util.HashMap;
import java.util.Map;

/**
 * One native ads request of the offers panel: its placement, the number of ads asked and who
 * hears the result. The loaded ads are kept per placement for all requests (cachedAds) until the
 * cache is six hours old (cacheTime).
 */
class NativeAdsCache {
    static final Map cachedAds = new HashMap();
    static long cacheTime;

    String placementId;
    int adCount;
    NativeAdsListener listener;

    /**
     * The Audience Network placement of an offers tag; every tag shares the drawer placement.
     */
    static String getPlacementId(String tag) {
        return "offers_" + tag;
    }
}
