/*
 * Click handler that closes the dialog it was given; the reset dialog wires it to cancel.
 */
package fenrelia.recovery;

import android.view.View;

import fenrelia.compat.DialogBuilder;

final class DismissDialogListener implements View.OnClickListener {
    final DialogBuilder dialog;

    DismissDialogListener(DialogBuilder dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
