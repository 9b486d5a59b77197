/*
 * Volley string request that reports the install referrer together with this app's package name.
 * It is sent with the app's user agent at low priority.
 */
package fenrelia.flower;

import java.util.HashMap;
import java.util.Map;

class ReferrerRequest extends com.android.volley.toolbox.StringRequest {
    final String referrer;

    ReferrerRequest(IntentReceiver intentReceiver, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String referrer) {
        super(method, url, listener, errorListener);
        this.referrer = referrer;
    }

    @Override
    // passing some request headers
    public Map getHeaders() {
        final HashMap headers = new HashMap();
        headers.put("User-agent", AppContext.userAgent);
        headers.put("Content-Type","application/x-www-form-urlencoded");
        return headers;
    }

    @Override
    protected Map getParams() {
        // Volley form-encodes these pairs as the request body for methods that carry one, such as
        // POST, which matches the Content-Type header.
        HashMap params = new HashMap();
        params.put("referrer", referrer);
        params.put("packagename", AppContext.getInstance().getPackageName());
        return params;
    }

    @Override
    public com.android.volley.Request.Priority getPriority() {
        return com.android.volley.Request.Priority.LOW;
    }
}
