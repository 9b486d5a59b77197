package fenrelia.flower;

import java.util.HashMap;
import java.util.Map;

class ReferrerRequest extends com.android.volley.toolbox.p {
    final String referrer;

    /**
     * The IntentReceiver argument is ignored; the other arguments go to the superclass.
     */
    ReferrerRequest(IntentReceiver intentReceiver, int method, String url, c.a.c.x listener, c.a.c.w errorListener, String referrer) {
        super(method, url, listener, errorListener);
        this.referrer = referrer;
    }

    @Override
    // passing some request headers
    public Map r() {
        // The user agent comes from AppContext, and the content type is form-encoded.
        final HashMap headers = new HashMap();
        headers.put("User-agent", AppContext.userAgent);
        headers.put("Content-Type","application/x-www-form-urlencoded");
        return headers;
    }

    @Override
    protected Map u() {
        // Carries the stored referrer and this app's own package name.
        HashMap params = new HashMap();
        params.put("referrer", referrer);
        params.put("packagename", AppContext.getInstance().getPackageName());
        return params;
    }

    @Override
    public c.a.c.s w() {
        return c.a.c.s.LOW;
    }
}
