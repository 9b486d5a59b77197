package fenrelia.flower.core;

import android.util.Log;

import c.a.c.b0;
import c.a.c.w;

final class SuggestErrorListener implements w {
    @Override
    public void b(final b0 error) {
        // Uses the same log tag as the denial message in SuggestionUploader.
        Log.e("SendInfo", error.getMessage(), error.fillInStackTrace());
    }
}
