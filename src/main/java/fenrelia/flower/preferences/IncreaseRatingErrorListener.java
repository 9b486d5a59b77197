package fenrelia.flower.preferences;

import android.util.Log;

final class IncreaseRatingErrorListener implements c.a.c.w {
    IncreaseRatingErrorListener() {
    }

    @Override
    public void b(c.a.c.b0 error) {
        // The error is only logged, and the user is not told.
        Log.e("SelectorActivity", "increaseRating error", error.fillInStackTrace());
    }
}
