/*
 * Volley response handler that passes the downloaded bitmap to its BitmapDownloadTask's
 * saveBitmap.
 */
package fenrelia.flower.preferences;

import android.graphics.Bitmap;

class ThumbnailResponseListener implements com.android.volley.Response.Listener {

	final BitmapDownloadTask holder;

	ThumbnailResponseListener(BitmapDownloadTask bitmapDownloadTask) {
		this.holder = bitmapDownloadTask;
	}

	@Override
	public void onResponse(Object arg0) {
		// Volley delivers the decoded Bitmap here as a plain Object.
		Bitmap bitmap = (Bitmap) arg0;

		holder.saveBitmap(bitmap);

	}

}
