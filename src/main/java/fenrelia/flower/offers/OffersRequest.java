/*
 * A Volley JSON GET with no request body whose headers come from getHeaders; the panel is kept
 * alongside the request.
 */
package fenrelia.flower.offers;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * GET of an offers list; the app's version code goes along in the "versionCode" header.
 */
class OffersRequest extends JsonObjectRequest {
    final OffersPanel panel;

    OffersRequest(OffersPanel panel, String url, Response.Listener<JSONObject> listener,
                  Response.ErrorListener errorListener) {
        super(Method.GET, url, null, listener, errorListener);
        this.panel = panel;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh map on each call, so the header carries OffersPanel's version code at the time
        // the request is sent.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("versionCode", String.valueOf(OffersPanel.getAppVersionCode()));
        return headers;
    }
}
