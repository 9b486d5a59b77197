package fenrelia.flower.core;

import c.a.c.w;
import c.a.c.x;

import com.android.volley.toolbox.StringRequest;

import fenrelia.flower.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class SuggestRequest extends StringRequest {

    /**
     * Must be non-null, since u() calls toString on it.
     */
    final JSONObject payload;

    SuggestRequest(final int method, final String url, final x listener, final w errListener, final JSONObject payload) {
        super(method, url, listener, errListener);
        this.payload = payload;
    }

    @Override
    public Map<String, String> r() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("User-agent", AppContext.userAgent);
        // The form encoding declared here matches the key-value map that u() returns.
        params.put("Content-Type", "application/x-www-form-urlencoded");
        return params;
    }

    @Override
    protected Map<String, String> u() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("suggestion", payload.toString());
        return params;
    }
}
