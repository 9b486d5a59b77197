/*
 * Volley JSON object request that sends the app's user agent and a form-encoded content type as
 * its headers.
 */
package fenrelia.flower.preferences;

import fenrelia.flower.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ThemeRequestWithHeaders extends com.android.volley.toolbox.JsonObjectRequest {
    ThemeRequestWithHeaders(ThemeSelector themeSelector, int method, String url, JSONObject jsonObject, com.android.volley.Response.Listener successListener, com.android.volley.Response.ErrorListener failureListener) {
        // Volley receives null as the request body; responses go to successListener or
        // failureListener.
        super(method, url, null, successListener, failureListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("User-agent", AppContext.userAgent);
        params.put("Content-Type", "application/x-www-form-urlencoded");
        return params;
    }
}
