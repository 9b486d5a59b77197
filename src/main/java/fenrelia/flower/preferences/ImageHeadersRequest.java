/*
 * Sends the app's user agent and a form-urlencoded Content-Type with each Volley image request.
 */
package fenrelia.flower.preferences;

import android.graphics.Bitmap;
import android.widget.ImageView;

import fenrelia.flower.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Scales with CENTER_INSIDE. The ThemeSelectorAdapter argument is accepted but not stored.
 */
class ImageHeadersRequest extends com.android.volley.toolbox.ImageRequest {

    ImageHeadersRequest(final ThemeSelectorAdapter selectorAdapter, String requestUrl, com.android.volley.Response.Listener responseListener, int maxWidth, int maxHeight, Bitmap.Config decodeConfig, com.android.volley.Response.ErrorListener errorListener) {
        super(requestUrl, responseListener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE, decodeConfig, errorListener);
    }


    @Override
    public Map getHeaders() {
        // A new map is built on every call. Volley adds these headers to the HTTP request.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("User-agent", AppContext.userAgent);
        map.put("Content-Type", "application/x-www-form-urlencoded");

        return map;
    }
}
