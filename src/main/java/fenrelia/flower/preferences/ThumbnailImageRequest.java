/*
 * Volley image request for thumbnails that scales the decoded bitmap to fit within maxWidth by
 * maxHeight using CENTER_INSIDE.
 */
package fenrelia.flower.preferences;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;

import fenrelia.flower.AppContext;

import java.util.HashMap;
import java.util.Map;

class ThumbnailImageRequest extends ImageRequest {

	ThumbnailImageRequest(BitmapDownloadTask bitmapDownloadTask, String url,
			com.android.volley.Response.Listener listener, int maxWidth, int maxHeight, Bitmap.Config config, com.android.volley.Response.ErrorListener errorListener) {
		super(url, listener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE, config, errorListener);
	}

	@Override
	public Map getHeaders() {
		Map headers = new HashMap();
		headers.put("User-agent", AppContext.userAgent);
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		return headers;
	}

}
