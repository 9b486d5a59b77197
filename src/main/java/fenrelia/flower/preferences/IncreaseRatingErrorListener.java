/*
 * Logs a failed Volley request under the tag "SelectorActivity" with the message "increaseRating
 * error" and the error's stack trace.
 */
package fenrelia.flower.preferences;

import android.util.Log;

final class IncreaseRatingErrorListener implements com.android.volley.Response.ErrorListener {
    IncreaseRatingErrorListener() {
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Log.e("SelectorActivity", "increaseRating error", error.fillInStackTrace());
    }
}
