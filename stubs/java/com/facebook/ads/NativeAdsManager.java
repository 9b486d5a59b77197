// Stand-in for Facebook Audience Network's NativeAdsManager (com.facebook.android:audience-network-sdk,
// not served by any package registry). It loads no ads. Written from the project's callers; not the
// SDK's code.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Requests a number of native ads for a placement. The stand-in has no ad source: every
 * {@link #loadAds()} reports {@link AdError#NO_FILL} to the listener on the main looper, and no ad
 * is ever available.
 */
public class NativeAdsManager {
    private final String placementId;
    private final int adsCount;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int adsCount) {
        this.placementId = placementId;
        this.adsCount = adsCount;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts a request; its outcome, always "no ad loaded", reaches the listener on the main looper.
     */
    public void loadAds() {
        Log.i("NativeAdsManager", "No ads for placement " + placementId + " (" + adsCount + " asked): stand-in");
        new Handler(Looper.getMainLooper()).post(new NoFillReport(this));
    }

    /**
     * Whether ads have been loaded: never, in the stand-in.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * The next loaded ad, or null when there is none (always, in the stand-in).
     */
    public NativeAd nextNativeAd() {
        return null;
    }

    Listener getListener() {
        return listener;
    }

    /**
     * Told how a {@link #loadAds()} request ended.
     */
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
