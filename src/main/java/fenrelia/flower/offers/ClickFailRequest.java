/*
 * Builds a Volley string POST whose body Volley form-encodes from getParams, carrying the package
 * and error text given at construction; the two listeners passed in hear the outcome.
 */
package fenrelia.flower.offers;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POST to the offers service that opening an offer failed: form fields pkg and error.
 */
class ClickFailRequest extends StringRequest {
    final String packageName;
    final String error;

    ClickFailRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                     String packageName, String error) {
        super(Method.POST, url, listener, errorListener);
        this.packageName = packageName;
        this.error = error;
    }

    @Override
    protected Map<String, String> getParams() {
        // A new map on each call, filled from the two fields set in the constructor.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pkg", packageName);
        params.put("error", error);
        return params;
    }
}
