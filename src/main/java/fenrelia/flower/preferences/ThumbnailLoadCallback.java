/*
 * Volley success listener for a theme thumbnail. It shows the bitmap as the item's icon at the
 * captured position, then hands the bitmap and the ThemeItem to a BitmapDownloadTask on the shared
 * thread pool.
 */
package fenrelia.flower.preferences;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import java.util.concurrent.RejectedExecutionException;

import com.android.volley.Response.Listener;

class ThumbnailLoadCallback implements Listener {
	final ThemeSelectorAdapter owner;
	final String url;
	final int position;
	final ThemeItem listener;
	ThumbnailLoadCallback(ThemeSelectorAdapter owner, String url, int position, ThemeItem listener) {
		this.owner = owner;
		this.url = url;
		this.position = position;
		this.listener = listener;
	}

	@Override
	public void onResponse(Object result) {
		Bitmap response = (Bitmap) result;
		ThemeSelectorAdapter.setIconDrawable(owner, position, new BitmapDrawable(owner.activity.getResources(), response));
		try {
			// The icon is already set before this, so if the pool rejects the task, the thumbnail
			// still shows and only the background task is skipped.
			new BitmapDownloadTask(response).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, listener);
		} catch (RejectedExecutionException rejected) {
		}

	}
}
