package fenrelia.flower.offers;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The offers service could not be reached: the OffersManager keeps what it had and asks again
 * next time.
 */
class OffersListErrorListener implements Response.ErrorListener {
    final OffersManager manager;

    OffersListErrorListener(OffersManager manager) {
        this.manager = manager;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        manager.loading = false;
        Log.w("OffersManager", "Offers not loaded: " + error);
    }
}
