// Part of the Facebook Audience Network stand-in (com.facebook.android:audience-network-sdk, not served
// by any package registry): a helper of the stand-in NativeAdsManager, not a class of the SDK.
package com.facebook.ads;

/**
 * Tells a manager's listener, as it is when this runs, that no ad was loaded.
 */
class NoFillReport implements Runnable {
    final NativeAdsManager manager;

    NoFillReport(NativeAdsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        NativeAdsManager.Listener listener = manager.getListener();
        if (listener != null) {
            listener.onAdError(AdError.NO_FILL);
        }
    }
}
