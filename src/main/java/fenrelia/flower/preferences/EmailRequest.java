package fenrelia.flower.preferences;

import c.a.c.w;
import c.a.c.x;
import com.android.volley.toolbox.p;
import fenrelia.flower.AppContext;

import java.util.HashMap;
import java.util.Map;

class EmailRequest extends p {
    final ResetPinHandler owner;

    EmailRequest(ResetPinHandler resetPinHandler, int i, String str, x listener, w errorListener) {
        super(i, str, listener, errorListener);
        this.owner = resetPinHandler;
    }

    @Override
    public Map r() {
        HashMap hashMap = new HashMap();
        hashMap.put("User-agent", AppContext.userAgent);
        hashMap.put("Content-Type", "application/x-www-form-urlencoded");
        return hashMap;
    }

    @Override
    protected Map u() {
        HashMap hashMap = new HashMap();
        hashMap.put("email", this.owner.owner.email);
        return hashMap;
    }
}
