/*
 * Checks a dialog every 100 ms by reposting itself on a handler, and cancels a CancellationSignal
 * once the dialog is gone or has lost window focus. The caller has to post the first run.
 */
package fenrelia.flower.preferences;

import android.os.CancellationSignal;
import android.os.Handler;

import fenrelia.compat.DialogBuilder;

class FocusPollRunnable implements Runnable {
    final DialogBuilder dialog;
    final Handler handler;
    final CancellationSignal signal;

    FocusPollRunnable(PasswordGuard passwordGuard, DialogBuilder dialogBuilder, Handler handler, CancellationSignal cancellationSignal) {
        this.dialog = dialogBuilder;
        this.handler = handler;
        this.signal = cancellationSignal;
    }

    // Keeps polling while the dialog has focus, cancels the signal once it is gone
    @Override
    public void run() {
        if (this.dialog.getDialog() == null || !this.dialog.getDialog().getWindow().getDecorView().hasWindowFocus()) {
            // Nothing is reposted after cancel, so polling stops here.
            this.signal.cancel();
        } else {
            this.handler.postDelayed(this, 100);
        }
    }
}
