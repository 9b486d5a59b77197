/*
 * Volley error handler that writes a bundled placeholder image to the path where the thumbnail
 * would be stored, so the item still has a file there.
 */
package fenrelia.flower.preferences;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import fenrelia.flower.AppContext;
import fenrelia.smartdrawer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

class ThumbnailErrorListener implements com.android.volley.Response.ErrorListener {

	final BitmapDownloadTask holder;

	ThumbnailErrorListener(BitmapDownloadTask bitmapDownloadTask) {
		this.holder = bitmapDownloadTask;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError arg0) {
        // Store the placeholder image in place of the missing thumbnail
        Bitmap missingBmp = BitmapFactory.decodeResource(AppContext.getInstance()
                .getResources(), R.drawable.thumb_missing);
        // The value of getThumbnailUrl() is used here as a local file path.
        File file = new File(holder.item.getThumbnailUrl());

        try {
            //noinspection ResultOfMethodCallIgnored
            file.getParentFile().mkdirs();

            OutputStream fOut = new FileOutputStream(file);
            try {
                // Written as WEBP at quality 95. Closing in finally releases the stream even if
                // compressing or flushing fails.
                missingBmp.compress(Bitmap.CompressFormat.WEBP, 95, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }

            file.getAbsolutePath();
            // The modification time is set to 0, the epoch.
            file.setLastModified(0);
        } catch (Exception e) {
            e.printStackTrace();
            file.getAbsolutePath();
        }
	}
}
