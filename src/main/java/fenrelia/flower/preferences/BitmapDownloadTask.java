/*
 * Background task that either queues a thumbnail download for a theme item on the app-wide Volley
 * request queue or writes a bitmap it already holds to the item's thumbnail path. doInBackground
 * takes an ImageView and a ThemeItem from its parameters and stores the item, which saveBitmap
 * reads. If no bitmap was given, it queues a request for the item's details URL. The request's
 * listeners are passed this task.
 */
package fenrelia.flower.preferences;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import fenrelia.flower.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

class BitmapDownloadTask extends AsyncTask {
    private Bitmap bitmap;
    ThemeItem item;

    BitmapDownloadTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private void fetchBitmap(String url) {
        com.android.volley.Request request = new ThumbnailImageRequest(this, url, new ThumbnailResponseListener(this), 0, 0, Bitmap.Config.RGB_565, new ThumbnailErrorListener(this));

        // The tag includes the URL, so a request for one image can be told apart in the queue by
        // its tag.
        request.setTag("downloadBitmap:" + url);
        AppContext.getInstance().getRequestQueue().add(request);
    }

    final void saveBitmap(Bitmap bitmap) {
        // The item must already be set by doInBackground. The thumbnail 'URL' here is a local file
        // path whose parent folders are created first.
        File file = new File(this.item.getThumbnailUrl());
        try {
            file.getParentFile().mkdirs();

            OutputStream fOutputStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fOutputStream);

                fOutputStream.flush();
            } finally {
                fOutputStream.close();
            }
            file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            file.getAbsolutePath();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        ImageView imageView = (ImageView) params[0];
        this.item = (ThemeItem) params[1];
        if (this.bitmap == null) {
            String path = this.item.getDetailsUrl();
            try {
                fetchBitmap(path);
                Thread.currentThread().setName(getClass().getName() + " - idle");
                // TRUE only means the request was queued. The download itself finishes later on
                // the queue, not inside this task.
                return Boolean.TRUE;
            } catch (Exception e0) {
                e0.printStackTrace();
            }
        } else {
            saveBitmap(this.bitmap);
        }
        Thread.currentThread().setName(BitmapDownloadTask.class.getName() + " - idle");
        return Boolean.FALSE;
    }

    @Override
    protected void onPostExecute(Object result) {
        Boolean bool = (Boolean) result;
    }
}
