/*
 * View click listener that dismisses the Dialog given at construction, whichever view was clicked.
 */
package fenrelia.flower.preferences;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
    DialogDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    final Dialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
