package fenrelia.flower;

import android.util.Log;

class ReferrerErrorListener implements c.a.c.w {

    ReferrerErrorListener(IntentReceiver intentReceiver) {
    }

    @Override
    public void b(c.a.c.b0 error) {
        // fillInStackTrace resets the error's trace to this call's stack before logging.
        Log.e("IntentReceiver", "Install referrer: exception", error.fillInStackTrace());
    }
}
