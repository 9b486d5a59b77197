/*
 * Logs a failed install-referrer request with its Volley error under the IntentReceiver tag.
 */
package fenrelia.flower;

import android.util.Log;

class ReferrerErrorListener implements com.android.volley.Response.ErrorListener {

    ReferrerErrorListener(IntentReceiver intentReceiver) {
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Log.e("IntentReceiver", "Install referrer: exception", error.fillInStackTrace());
    }
}
