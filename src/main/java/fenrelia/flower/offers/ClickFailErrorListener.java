package fenrelia.flower.offers;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The click failure could not be sent; it is only logged.
 */
class ClickFailErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.w("OffersPanel", "Click failure not reported: " + error);
    }
}
