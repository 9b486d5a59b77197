package fenrelia.flower.preferences;

import fenrelia.flower.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class HeadersRequest extends com.android.volley.toolbox.m {
    HeadersRequest(LockscreenSelector selector, int method, String currentActivity, JSONObject object, c.a.c.x responseListener, c.a.c.w reseponseError) {
        // The JSONObject argument is not passed on; null goes in its place.
        super(method, currentActivity, null, responseListener, reseponseError);
    }

    @Override
    public Map r() {
        Map<String, String> headers = new HashMap<>();
        // Every request sends the app's user agent and declares a form-encoded body.
        headers.put("User-agent", AppContext.userAgent);
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }
}
