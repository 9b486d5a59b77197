/*
 * Volley string request that sends the recovery email as the single form field "email". Headers
 * carry the app's user agent and a form-urlencoded content type. getParams reads the address from
 * the ResetPinHandler's owner when Volley builds the body, so recoveryEmail must be set before the
 * request runs; Volley uses getParams only for methods with a body, such as POST.
 */
package fenrelia.flower.preferences;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import fenrelia.flower.AppContext;

import java.util.HashMap;
import java.util.Map;

class EmailRequest extends StringRequest {
    final ResetPinHandler owner;

    EmailRequest(ResetPinHandler resetPinHandler, int method, String url, Listener listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = resetPinHandler;
    }

    @Override
    public Map getHeaders() {
        HashMap hashMap = new HashMap();
        hashMap.put("User-agent", AppContext.userAgent);
        hashMap.put("Content-Type", "application/x-www-form-urlencoded");
        return hashMap;
    }

    @Override
    protected Map getParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("email", this.owner.owner.recoveryEmail);
        return hashMap;
    }
}
