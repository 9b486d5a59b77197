/*
 * Volley string request that changes only its headers: each request carries the app's user agent
 * from AppContext and declares a form-urlencoded body. getParams is not overridden, so the
 * parameters come from Volley's default.
 */
package fenrelia.flower.preferences;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import fenrelia.flower.AppContext;

import java.util.HashMap;
import java.util.Map;

final class FormPostRequest extends StringRequest {
    FormPostRequest(int method, String url, Listener listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map getHeaders() {
        HashMap hashMap = new HashMap();
        hashMap.put("User-agent", AppContext.userAgent);
        hashMap.put("Content-Type", "application/x-www-form-urlencoded");
        return hashMap;
    }
}
