/*
 * View click handler that asks PasswordGuard to show its password dialog, with an empty string, 0
 * and the stored runnable, then dismisses the hosting dialog.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.view.View;

import fenrelia.compat.DialogBuilder;

class ConfirmClickListener implements View.OnClickListener {
    ConfirmClickListener(PasswordGuard passwordGuard, Context context, Runnable runnable, DialogBuilder dialog) {
        this.passwordGuard = passwordGuard;
        this.context = context;
        this.runnable = runnable;
        this.dialog = dialog;
    }

    final PasswordGuard passwordGuard;
    final Context context;
    final Runnable runnable;
    final DialogBuilder dialog;

    @Override
    public void onClick(View v) {
        this.passwordGuard.askPasswordDialog(this.context, "", 0, this.runnable);
        this.dialog.dismiss();
    }
}
