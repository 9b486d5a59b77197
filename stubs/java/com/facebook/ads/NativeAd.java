// Stand-in for Facebook Audience Network's NativeAd (com.facebook.android:audience-network-sdk, not
// served by any package registry). The stand-in loads no ads, so no NativeAd is ever handed out.
// Written from the project's callers; not the SDK's code.
package com.facebook.ads;

import android.view.View;

/**
 * One native ad's texts and icon, and the view it is shown in. The stand-in never creates one.
 */
public final class NativeAd {
    private final String title;
    private final String body;
    private final String callToAction;
    private final Image icon;

    NativeAd(String title, String body, String callToAction, Image icon) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    /**
     * The ad's icon, or null when it has none.
     */
    public Image getAdIcon() {
        return icon;
    }

    /**
     * Ties clicks on the view to the ad. The stand-in has no ad to open, so it records nothing.
     */
    public void registerViewForInteraction(View view) {
    }

    /**
     * An image of an ad, given by its URL.
     */
    public static final class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
