/*
 * Reports any Volley error for the reset request by calling showResetResult(-1) on its
 * ResetPinHandler; the VolleyError details are not passed on.
 */
package fenrelia.flower.preferences;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class ErrorResponseListener implements ErrorListener {
    final ResetPinHandler target;

    ErrorResponseListener(ResetPinHandler resetPinHandler) {
        this.target = resetPinHandler;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.target.showResetResult(-1);
    }
}
