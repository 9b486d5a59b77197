/*
 * Parses the service's JSON answer into Offer objects and swaps them into the OffersManager's
 * list, stamping the load time that needsRefresh checks against.
 */
package fenrelia.flower.offers;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The offers service's list arrived: it replaces the OffersManager's offers.
 */
class OffersListListener implements Response.Listener<JSONObject> {
    final OffersManager manager;

    OffersListListener(OffersManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Cleared before parsing, so even an unreadable answer lets needsRefresh allow another
        // request.
        manager.loading = false;
        try {
            JSONArray data = response.getJSONArray("data");
            // Built apart and swapped in only after every item has parsed; a bad item, such as a
            // non-numeric offerId, leaves the old list and load time untouched.
            List<Offer> fresh = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                Offer offer = new Offer(Integer.parseInt(item.getString("offerId")), item.getString("packageName"),
                        item.getString("label"), item.getString("description"), item.getString("downloadLink"));
                // optString gives an empty string, not an exception, when category is missing.
                offer.category = item.optString("category");
                fresh.add(offer);
            }
            manager.offers.clear();
            manager.offers.addAll(fresh);
            manager.loadTime = System.currentTimeMillis();
        } catch (JSONException | NumberFormatException e) {
            Log.e("OffersManager", "Unreadable offers", e);
        }
    }
}
