/*
 * On every rating change, posts a WhatsWrongRunnable carrying the new rating and the bar, to run
 * 500 ms later. Posts are not cancelled, so quick changes each run their own.
 */
package fenrelia.flower.preferences;

import android.os.Handler;
import android.view.View;
import android.widget.RatingBar;

import fenrelia.compat.DialogBuilder;

class RatingBarListener implements RatingBar.OnRatingBarChangeListener {
    final DialogBuilder dialog;
    final View view;
    final PrefMain prefMain;

    RatingBarListener(PrefMain prefMain, DialogBuilder dialog, View view) {
        this.prefMain = prefMain;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onRatingChanged(final RatingBar ratingBar, final float v, boolean b) {
        // The Handler binds to the calling thread's Looper, so this listener must fire on a thread
        // that has one, such as the UI thread.
        Handler h = new Handler();
        h.postDelayed(new WhatsWrongRunnable(this, v, ratingBar), 500);
    }
}
