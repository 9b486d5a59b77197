/*
 * View click listener that dismisses the DialogBuilder passed at construction, whichever view is
 * clicked.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;

class DismissClickListener implements View.OnClickListener {
    DismissClickListener(PasswordGuard passwordGuard, DialogBuilder dialog) {
        this.dialog = dialog;
    }

    final DialogBuilder dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
