package fenrelia.flower.webApp;

import android.graphics.Bitmap;

/**
 * Run shortly after the web app opens: colours its task from the page's icon, when the WebView
 * already has one.
 */
final class DelayedColorRunnable implements Runnable {
    final WebAppActivity activity;

    DelayedColorRunnable(WebAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.webView == null) {
            return;
        }
        final Bitmap favicon = activity.webView.getFavicon();
        if (favicon != null) {
            activity.applyTaskColor(favicon);
        }
    }
}
