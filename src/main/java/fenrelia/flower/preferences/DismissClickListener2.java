/*
 * Closes the given dialog when the view it is attached to is clicked, and does nothing else.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;

final class DismissClickListener2 implements View.OnClickListener {
    final DialogBuilder dialog;

    DismissClickListener2(DialogBuilder dialogBuilder) {
        this.dialog = dialogBuilder;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
