/*
 * Fingerprint authentication callback that reports errors and failed matches in the
 * fingerprint_status text of the given container, and on success runs the given action and closes
 * the dialog. Status text is shown in the warning color. Help messages go to the superclass only.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;

import fenrelia.compat.DialogBuilder;
import fenrelia.smartdrawer.R;

class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
    FingerprintAuthCallback(PasswordGuard passwordGuard, View container, Context context, DialogBuilder dialog, Runnable runnable) {
        this.container = container;
        this.context = context;
        this.dialog = dialog;
        this.runnable = runnable;
    }

    final View container;
    final Context context;
    final DialogBuilder dialog;
    final Runnable runnable;

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        TextView fingerprintStatus = container.findViewById(R.id.fingerprint_status);
        fingerprintStatus.setText(errString);
        // Context.getColor needs API 23, the same level the FingerprintManager API requires.
        fingerprintStatus.setTextColor(context.getColor(R.color.warning_color));
        StringBuilder sb = new StringBuilder();
        sb.append("error: ");
        sb.append(errString);
        super.onAuthenticationError(errorCode, errString);
    }

    @Override
    public void onAuthenticationFailed() {
        TextView fingerprintStatus = container.findViewById(R.id.fingerprint_status);
        // A failed match is not an error: the status only changes to the not-recognized text.
        fingerprintStatus.setText(R.string.fingerprint_not_recognized);
        fingerprintStatus.setTextColor(context.getColor(R.color.warning_color));
        super.onAuthenticationFailed();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        super.onAuthenticationHelp(helpCode, helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Success acts only while the dialog exists and its window has focus, so a match arriving
        // after the dialog was hidden or covered does nothing. The runnable runs before the
        // dismiss.
        if (dialog.getDialog() != null) {
            if (dialog.getDialog().getWindow().getDecorView().hasWindowFocus()) {
                runnable.run();
                dialog.getDialog().dismiss();
            }
        }
        super.onAuthenticationSucceeded(result);
    }
}
