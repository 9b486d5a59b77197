package fenrelia.flower.core;

import c.a.c.s;
import c.a.c.w;
import c.a.c.x;

import fenrelia.flower.AppContext;
import fenrelia.library.GeneralTools;

import java.util.HashMap;
import java.util.Map;

class CatalogRequest extends com.android.volley.toolbox.p {
    final String appList;

    CatalogRequest(AutoCatalogTask task, int method, String url, x listener, w errorListener, String appList2) {
        super(method, url, listener, errorListener);
        this.appList = appList2;
    }

    @Override
    public Map getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-agent", AppContext.userAgent);
        // Form encoding matches the key/value map built in getParams.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    @Override
    protected Map getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("appList", this.appList);
        // The country is upper-cased, so the server always receives one casing whatever the locale
        // returns.
        params.put("country", GeneralTools.getUserCountry(AppContext.getInstance()).toUpperCase());
        return params;
    }

    @Override
    public s getPriority() {
        return s.IMMEDIATE;
    }
}
