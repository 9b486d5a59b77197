package fenrelia.flower.preferences;

import c.a.c.w;
import c.a.c.x;
import com.android.volley.toolbox.p;
import fenrelia.flower.AppContext;

import java.util.HashMap;
import java.util.Map;

final class FormPostRequest extends p {
    FormPostRequest(int i, String str, x listener, w errorListener) {
        super(i, str, listener, errorListener);
    }

    @Override
    public Map r() {
        HashMap hashMap = new HashMap();
        hashMap.put("User-agent", AppContext.userAgent);
        hashMap.put("Content-Type", "application/x-www-form-urlencoded");
        return hashMap;
    }
}
