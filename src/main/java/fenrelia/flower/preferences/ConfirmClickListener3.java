/*
 * Dismisses the given dialog when clicked. The PasswordGuard argument is not stored.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;

class ConfirmClickListener3 implements View.OnClickListener {
    final DialogBuilder dialog;

    ConfirmClickListener3(PasswordGuard passwordGuard, DialogBuilder dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
