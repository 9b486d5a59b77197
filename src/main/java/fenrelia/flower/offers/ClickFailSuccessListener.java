package fenrelia.flower.offers;

import com.android.volley.Response;

/**
 * The click failure was recorded; nothing more to do.
 */
class ClickFailSuccessListener implements Response.Listener<String> {
    @Override
    public void onResponse(String response) {
    }
}
