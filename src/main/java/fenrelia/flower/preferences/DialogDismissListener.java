/*
 * Click listener that dismisses the DialogBuilder it was built with, so any view it is set on
 * closes that dialog when tapped.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;

final class DialogDismissListener implements View.OnClickListener {
    final DialogBuilder dialog;

    DialogDismissListener(DialogBuilder dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
