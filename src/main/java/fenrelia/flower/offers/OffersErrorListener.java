package fenrelia.flower.offers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The offers service could not be reached: the panel reports it and closes.
 */
class OffersErrorListener implements Response.ErrorListener {
    final OffersPanel panel;

    OffersErrorListener(OffersPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        OffersPanel.showNoConnectionError(panel);
    }
}
