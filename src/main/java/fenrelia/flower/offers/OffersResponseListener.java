package fenrelia.flower.offers;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The offers list arrived: the panel's offers are replaced by it and shown; an answer that cannot
 * be read counts as no connection and leaves the previous offers.
 */
class OffersResponseListener implements Response.Listener<JSONObject> {
    final OffersPanel panel;

    OffersResponseListener(OffersPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onResponse(JSONObject response) {
        ArrayList previous = new ArrayList(OffersPanel.offers);
        try {
            OffersPanel.offers.clear();
            OffersPanel.parseOffers(panel, response);
            OffersPanel.requestShowOffers(panel);
        } catch (JSONException | NumberFormatException e) {
            Log.e("OffersPanel", "Unreadable offers", e);
            OffersPanel.offers.clear();
            OffersPanel.offers.addAll(previous);
            OffersPanel.showNoConnectionError(panel);
        }
    }
}
