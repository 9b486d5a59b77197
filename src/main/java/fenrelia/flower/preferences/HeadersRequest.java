/*
 * Volley JSON object request that is sent without a body. Its getHeaders replaces the default
 * headers with a User-agent taken from AppContext and a form-encoded Content-Type.
 */
package fenrelia.flower.preferences;

import fenrelia.flower.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class HeadersRequest extends com.android.volley.toolbox.JsonObjectRequest {
    HeadersRequest(LockscreenSelector selector, int method, String url, JSONObject object, com.android.volley.Response.Listener responseListener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, null, responseListener, errorListener);
    }

    @Override
    public Map getHeaders() {
        // A new map is built on every call, so the current AppContext.userAgent is read each time.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-agent", AppContext.userAgent);
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }
}
