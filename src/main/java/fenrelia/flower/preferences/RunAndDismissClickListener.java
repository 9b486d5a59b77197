/*
 * Click listener that runs the given action and then dismisses the dialog; if the action throws,
 * the dismiss is not reached.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;

final class RunAndDismissClickListener implements View.OnClickListener {
    RunAndDismissClickListener(Runnable runnable, DialogBuilder dialog) {
        this.onclick = runnable;
        this.dialog = dialog;
    }

    final Runnable onclick;
    final DialogBuilder dialog;

    @Override
    public void onClick(View v) {
        onclick.run();
        dialog.dismiss();
    }
}
