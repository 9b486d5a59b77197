/*
 * Closes the held DialogBuilder when the view it is attached to is clicked, acting as a dialog
 * button listener.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;

final class DialogCancelListener implements View.OnClickListener {
    final DialogBuilder dialog;

    DialogCancelListener(DialogBuilder dialogBuilder) {
        this.dialog = dialogBuilder;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
