/*
 * Logs a failed suggestion upload with its error message and stack trace.
 */
package fenrelia.flower.core;

import android.util.Log;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

final class SuggestErrorListener implements ErrorListener {
    @Override
    public void onErrorResponse(final VolleyError error) {
        Log.e("SendInfo", error.getMessage(), error.fillInStackTrace());
    }
}
