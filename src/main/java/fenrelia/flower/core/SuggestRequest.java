/*
 * A Volley string request that sends a JSON suggestion as a form field named "suggestion", with
 * the app's user agent header.
 */
package fenrelia.flower.core;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import com.android.volley.toolbox.StringRequest;

import fenrelia.flower.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class SuggestRequest extends StringRequest {

    /**
     * Must be non-null, since getParams() calls toString on it.
     */
    final JSONObject payload;

    SuggestRequest(final int method, final String url, final Listener listener, final ErrorListener errListener, final JSONObject payload) {
        super(method, url, listener, errListener);
        this.payload = payload;
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("User-agent", AppContext.userAgent);
        // The form encoding declared here matches the key-value map that getParams() returns.
        params.put("Content-Type", "application/x-www-form-urlencoded");
        return params;
    }

    /**
     * Volley encodes this map as the form body, so the whole JSON document travels as a single
     * field value.
     */
    @Override
    protected Map<String, String> getParams() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("suggestion", payload.toString());
        return params;
    }
}
