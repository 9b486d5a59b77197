/*
 * Guards an action behind a numeric password stored under keyHiddenAppsPassword, and also sets up
 * new passwords. authenticate is the entry point. With no password it runs the action at once. On
 * API 23+ with fingerprints allowed it shows a fingerprint dialog that offers a password button.
 * Otherwise it calls askPasswordDialog, which runs the action when the last entry matches the
 * stored password, or shows a masked digit field whose listeners receive the field, attempt count
 * and action. promptNewPassword and promptRecoveryEmail build the dialogs for a new password and
 * an optional recovery email, passing the new password on to their listeners.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

public class PasswordGuard {
    /**
     * Read once when the guard is created. It is null if no recovery email was saved.
     */
    String recoveryEmail = PrefsHelper.getStringPref(AppContext.getInstance(), PrefsHelper.keyRecoveryEmail, null);

    public PasswordGuard() {
        PrefsHelper.getStringPref(AppContext.getInstance(), PrefsHelper.keyHiddenAppsPassword, "0000");
    }

    /**
     * lastEntry is "" on the first prompt.
     */
    final void askPasswordDialog(Context context, String lastEntry, int failedAttempts, Runnable runnable) {
        // The check runs before any dialog is built. A missing stored password (null) or an entry
        // equal to it runs the action and returns, and a null action is simply skipped. On the
        // first call lastEntry is "", so the dialog appears unless the stored password is itself
        // "".
        String storedPassword = PrefsHelper.getStringPref(context, PrefsHelper.keyHiddenAppsPassword, null);
        if (storedPassword == null || lastEntry.equals(storedPassword)) {
            if (runnable != null) {
                runnable.run();
                return;
            }
            return;
        }
        DialogBuilder dialogBuilder = new DialogBuilder(context);
        dialogBuilder.setTitle(context.getString(R.string.insertPasswordTitle));
        View inflate = dialogBuilder.getDialog().getLayoutInflater().inflate(R.layout.dialog_password, null);
        inflate.findViewById(R.id.message).setVisibility(View.GONE);
        EditText editText = inflate.findViewById(R.id.password);
        // Number input with the password transformation gives a digit keypad with masked
        // characters.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        String hint = context.getString(R.string.insertPasswordTitle);
        // Any non-empty lastEntry that reaches this point differs from the stored password, so the
        // hint switches to the wrong-password text.
        if (!lastEntry.equals("")) {
            hint = context.getString(R.string.wrongPassword);
        }
        View recoverLink = inflate.findViewById(R.id.passwordRecover);
        editText.setHint(hint);
        // The keyboard action and the positive button each receive the same field, attempt count
        // and action.
        editText.setOnEditorActionListener(new EditorActionListener(this, context, editText, failedAttempts, runnable));
        dialogBuilder.setContentView(inflate);
        dialogBuilder.setPositiveButton(context.getString(17039370), new TextConfirmClickListener(this, dialogBuilder, context, editText, failedAttempts, runnable));
        dialogBuilder.setNegativeButton(context.getString(17039360), new ThemeDismissListener(this, dialogBuilder));
        // the recovery link appears only after three failed attempts
        if (failedAttempts >= 3) {
            recoverLink.setVisibility(View.VISIBLE);
            recoverLink.setOnClickListener(new RecoverPasswordClickListener(this, dialogBuilder, context));
        }
        // Requests the soft keyboard as the dialog opens, so typing can start at once.
        dialogBuilder.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogBuilder.show();
    }

    public void authenticate(Context context, Runnable runnable) {
        boolean usesFingerprint;
        // An unset password reads as "" here, unlike the null default in askPasswordDialog, so the
        // action runs without any prompt.
        if (PrefsHelper.getStringPref(context, PrefsHelper.keyHiddenAppsPassword, "").equals("")) {
            runnable.run();
            return;
        }
        // Fingerprint needs API 23; below that usesFingerprint stays false and the password dialog is used.
        if (!GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.M)) {
            usesFingerprint = false;
        } else {
            usesFingerprint = true;
            // The signal is passed both to the fingerprint request and to the delayed runnable
            // below.
            CancellationSignal cancellationSignal = new CancellationSignal();
            // The fingerprint dialog is built before the fingerprint preference is checked. When
            // fingerprints are off, it is never shown.
            DialogBuilder builder = new DialogBuilder(context);
            View inflate = builder.getDialog().getLayoutInflater().inflate(R.layout.fingerprint_dialog_content, null);
            builder.setTitleRes(R.string.fingerprint_dialog_title);
            builder.setContentView(inflate);
            builder.setNegativeButtonRes(17039360, new DismissClickListener(this, builder));
            // The neutral use-password button hands the context, action and builder to
            // ConfirmClickListener.
            ConfirmClickListener confirmClickListener = new ConfirmClickListener(this, context, runnable, builder);
            builder.setNeutralButton(builder.getContext().getString(R.string.use_password), confirmClickListener);
            // The request passes no crypto object, flags 0 and a null handler. Results go to
            // FingerprintAuthCallback with the content view, context, builder and action.
            if (PrefsHelper.getBooleanPref(context, PrefsHelper.keyAllowFingerPrints, false)) {
                ((FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE)).authenticate(null, cancellationSignal, 0, new FingerprintAuthCallback(this, inflate, context, builder, runnable), null);
                Handler handler = new Handler();
                // A runnable holding the builder, the handler and the cancellation signal is
                // posted 100 ms later, just before the dialog is shown.
                handler.postDelayed(new FocusPollRunnable(this, builder, handler, cancellationSignal), 100);
                builder.show();
            } else {
                // Fingerprints are not allowed, so the password dialog below takes over.
                usesFingerprint = false;
            }
        }
        if (!usesFingerprint) {
            // Starts the password check with an empty entry and zero failed attempts, which shows
            // the first prompt.
            askPasswordDialog(context, "", 0, runnable);
        }
    }

    /**
     * Asks for a new numeric password. Unlike askPasswordDialog, this dialog keeps the explanatory
     * message and leaves the digits unmasked.
     */
    public void promptNewPassword(Context context, Runnable runnable) {
        DialogBuilder dialogBuilder = new DialogBuilder(context);
        dialogBuilder.setTitle(context.getString(R.string.insertPasswordTitle));
        View inflate = dialogBuilder.getDialog().getLayoutInflater().inflate(R.layout.dialog_password, null);
        ((TextView) inflate.findViewById(R.id.message)).setText(R.string.insertPasswordSummary);
        EditText editText = inflate.findViewById(R.id.password);
        editText.setHint(context.getString(R.string.insertPasswordTitle));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialogBuilder.setContentView(inflate);
        // Next passes the field, context and action to PasswordClickListener. Cancel goes to
        // RunnableClickListener.
        dialogBuilder.setPositiveButton(context.getString(R.string.next), new PasswordClickListener(this, dialogBuilder, editText, context, runnable));
        dialogBuilder.setNegativeButton(context.getString(17039360), new RunnableClickListener(this, dialogBuilder));
        dialogBuilder.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogBuilder.show();
    }

    /**
     * Asks for an optional recovery email; newPassword is passed on to the save listeners.
     */
    public void promptRecoveryEmail(Context context, String newPassword, Runnable runnable) {
        // Reuses the password layout with the password field hidden and the email field shown.
        DialogBuilder dialogBuilder = new DialogBuilder(context);
        dialogBuilder.setTitle(context.getString(R.string.RecoveryEmailTitle));
        // The layout is inflated through a separate dialog from GeneralTools, not through
        // dialogBuilder's own dialog.
        View inflate = GeneralTools.createDialogBuilder(context).create().getLayoutInflater().inflate(R.layout.dialog_password, null);
        ((TextView) inflate.findViewById(R.id.message)).setText(R.string.RecoveryEmailSummary);
        inflate.findViewById(R.id.password).setVisibility(View.GONE);
        EditText editText = inflate.findViewById(R.id.recoveryEmail);
        editText.setVisibility(View.VISIBLE);
        // A saved email is pre-filled for editing. With none saved, only the hint is shown.
        String stringPref = PrefsHelper.getStringPref(context, PrefsHelper.keyRecoveryEmail, "");
        if (stringPref.equals("")) {
            editText.setHint(R.string.RecoveryEmailTitle);
        } else {
            editText.setText(stringPref);
        }
        dialogBuilder.setContentView(inflate);
        // OK goes to EmailValidateClickListener with the typed field. Ignore goes to
        // EmailSaveClickListener without it. Both carry the new password and the action, and
        // Cancel goes to ConfirmClickListener3.
        dialogBuilder.setPositiveButton(context.getString(17039370), new EmailValidateClickListener(this, dialogBuilder, editText, context, newPassword, runnable));
        dialogBuilder.setNeutralButton(context.getString(R.string.ignore), new EmailSaveClickListener(this, dialogBuilder, context, newPassword, runnable));
        dialogBuilder.setNegativeButton(context.getString(17039360), new ConfirmClickListener3(this, dialogBuilder));
        dialogBuilder.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogBuilder.show();
    }
}
