/*
 * When the keyboard's Done action fires, passes the typed text to PasswordGuard.askPasswordDialog
 * with actionCode + 1 and the stored runnable. This matches what TextConfirmClickListener does on
 * a button click, except that no dialog is dismissed here.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final int actionCode;
    final Runnable runnable;
    final PasswordGuard helper;
    final EditText editText;
    final Context context;

    EditorActionListener(PasswordGuard passwordGuard, Context context, EditText editText,
                         int actionCode, Runnable runnable) {
        this.helper = passwordGuard;
        this.context = context;
        this.editText = editText;
        this.actionCode = actionCode;
        this.runnable = runnable;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Other editor actions are ignored. Returning false in every case leaves the editor's
        // default handling in place.
        if (i == EditorInfo.IME_ACTION_DONE) {
            // The code passed on is one higher. For example, a listener built with 0 calls
            // askPasswordDialog with 1.
            helper.askPasswordDialog(context, editText.getEditableText().toString(),
                    actionCode + 1, runnable);
        }

        return false;
    }
}
