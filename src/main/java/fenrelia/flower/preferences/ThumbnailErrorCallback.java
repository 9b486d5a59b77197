/*
 * Volley error listener for the theme thumbnail at one adapter position. A server error with
 * status 404 replaces that item's icon with the missing-thumbnail drawable; any other error
 * changes nothing.
 */
package fenrelia.flower.preferences;

import com.android.volley.Response.ErrorListener;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import fenrelia.flower.AppContext;
import fenrelia.smartdrawer.R;

class ThumbnailErrorCallback implements ErrorListener {
	final ThemeSelectorAdapter owner;
	final int position;
	ThumbnailErrorCallback(ThemeSelectorAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error instanceof ServerError) {
			ServerError parseError = (ServerError) error;
			// Only when networkResponse.statusCode equals 404 is the missing thumbnail shown; other errors leave the icon
			// as is.
			if (parseError.networkResponse.statusCode == 404) {
				// position was captured when the request was made, so it names the list slot as it
				// was at that time.
				ThemeSelectorAdapter.setIconDrawable(owner, position, AppContext.getInstance().getResources()
                        .getDrawable(R.drawable.thumb_missing));
			}
		}
	}
}
