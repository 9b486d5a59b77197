/*
 * Volley string request that posts the app list and the user's country as form fields, with the
 * app's user agent and immediate priority.
 */
package fenrelia.flower.core;

import com.android.volley.Request.Priority;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import fenrelia.flower.AppContext;
import fenrelia.library.GeneralTools;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class CatalogRequest extends com.android.volley.toolbox.StringRequest {
    final String appList;

    CatalogRequest(AutoCatalogTask task, int method, String url, Listener listener, ErrorListener errorListener, String appList2) {
        super(method, url, listener, errorListener);
        this.appList = appList2;
    }

    @Override
    public Map getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-agent", AppContext.userAgent);
        // The form content type matches getParams, which Volley encodes into the POST body.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    @Override
    protected Map getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("appList", this.appList);
        // Upper-casing with Locale.ROOT keeps the country code independent of the device language,
        // for example a Turkish locale changing "i".
        params.put("country", GeneralTools.getUserCountry(AppContext.getInstance()).toUpperCase(Locale.ROOT));
        return params;
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }
}
