package fenrelia.flower.offers;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears a NativeAdsManager's request: the loaded ads are cached under the placement and handed to
 * the cache's listener; a failed request hands it an empty list.
 */
class NativeAdsLoadListener implements NativeAdsManager.Listener {
    final NativeAdsCache cache;
    final String placementId;
    final NativeAdsManager manager;

    NativeAdsLoadListener(NativeAdsCache cache, String placementId, NativeAdsManager manager) {
        this.cache = cache;
        this.placementId = placementId;
        this.manager = manager;
    }

    @Override
    public void onAdsLoaded() {
        List ads = new ArrayList();
        NativeAd ad;
        while (ads.size() < cache.adCount && (ad = manager.nextNativeAd()) != null) {
            ads.add(ad);
        }
        NativeAdsCache.cachedAds.put(placementId, ads);
        cache.listener.onNativeAdsLoaded(ads);
    }

    @Override
    public void onAdError(AdError error) {
        cache.listener.onNativeAdsLoaded(new ArrayList());
    }
}
