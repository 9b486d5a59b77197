package fenrelia.flower.preferences;

import android.content.Context;
import android.view.View;

import fenrelia.compat.DialogBuilder;
import fenrelia.smartdrawer.R;

/**
 * Offers password recovery. With a stored recovery e-mail, it asks for confirmation and shows that value;
 * without one, it explains recovery is impossible.
 */
class RecoverPasswordClickListener implements View.OnClickListener {
    final fenrelia.compat.DialogBuilder callback;
    final Context context;
    final PasswordGuard guard;

    RecoverPasswordClickListener(PasswordGuard guard, fenrelia.compat.DialogBuilder callback, Context context) {
        this.guard = guard;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The calling dialog closes first, before either follow-up dialog opens.
        this.callback.dismiss();
        PasswordGuard guard = this.guard;
        Context context = this.context;
        if (guard.recoveryEmail != null) {
            // The recoverPasswordConfirm string needs a format placeholder to show the recovery e-mail.
            String format = String.format(context.getString(R.string.recoverPasswordConfirm), new Object[]{guard.recoveryEmail});
            LoadRequestRunnable runnable = new LoadRequestRunnable(guard);
            // The runnable goes to the confirm dialog and is not run here.
            fenrelia.library.GeneralTools.showConfirmDialog(context, context.getString(R.string.RecoveryEmailTitle), format, runnable);
            return;
        }
        DialogBuilder pinPassedDialog = new DialogBuilder(context);
        pinPassedDialog.setMessage(context.getString(R.string.recoverPasswordImpossible));
        pinPassedDialog.setPositiveButton(context.getString(17039370), new ClickRunnerListener(guard, pinPassedDialog));
        pinPassedDialog.show();
    }
}
