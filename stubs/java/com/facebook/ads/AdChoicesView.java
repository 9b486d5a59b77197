// Stand-in for Facebook Audience Network's AdChoicesView (com.facebook.android:audience-network-sdk,
// not served by any package registry). Written from the project's callers; not the SDK's code.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * The "AdChoices" mark shown beside a native ad. The stand-in draws nothing.
 */
public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
