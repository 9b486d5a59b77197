/*
 * A dismiss listener asks the input method service to drop the keyboard, addressing it through the
 * info panel's window token.
 */
package fenrelia.flower.drawer;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard when the info panel's rename dialog closes.
 */
class HideKeyboardOnDismissListener implements DialogInterface.OnDismissListener {
    final InfoPanel panel;

    HideKeyboardOnDismissListener(InfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        final InputMethodManager imm = (InputMethodManager) panel.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null; then nothing is hidden.
        if (imm != null) {
            // Flags 0 hides the keyboard even if it was shown explicitly.
            imm.hideSoftInputFromWindow(panel.getWindowToken(), 0);
        }
    }
}
