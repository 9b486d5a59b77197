package fenrelia.flower.offers;

import java.util.List;

/**
 * Told the native ads of a placement, from the cache or a finished request (an empty list when
 * none could be loaded).
 */
public interface NativeAdsListener {
    void onNativeAdsLoaded(List ads);
}
