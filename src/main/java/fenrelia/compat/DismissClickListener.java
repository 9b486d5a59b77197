/*
 * Dismisses its DialogBuilder on click; showCancelButton puts it on the negative button.
 */
package fenrelia.compat;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final DialogBuilder dialog;

    DismissClickListener(DialogBuilder dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
