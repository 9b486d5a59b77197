/*
 * Handles the confirm button of a password dialog. It dismisses the dialog, then sends the typed
 * text to PasswordGuard.askPasswordDialog with actionCode + 1 and the runnable.
 * EditorActionListener does the same hand-off for the keyboard's Done key.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import fenrelia.compat.DialogBuilder;

class TextConfirmClickListener implements View.OnClickListener {
    final DialogBuilder dialog;
    final PasswordGuard guard;
    final int actionCode;
    final Runnable runnable;
    final EditText editText;
    final Context context;

    TextConfirmClickListener(PasswordGuard passwordGuard, DialogBuilder dialog, Context context,
                             EditText editText, int actionCode, Runnable runnable) {
        this.guard = passwordGuard;
        this.dialog = dialog;
        this.context = context;
        this.editText = editText;
        this.actionCode = actionCode;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View view) {
        // Dismissed before the call, so this dialog is already gone whatever askPasswordDialog
        // shows next.
        dialog.dismiss();
        guard.askPasswordDialog(context, editText
                        .getEditableText().toString(),
                actionCode + 1, runnable);
    }
}
