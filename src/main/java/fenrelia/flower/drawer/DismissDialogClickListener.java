package fenrelia.flower.drawer;

import android.view.View;

import fenrelia.compat.DialogBuilder;

/**
 * Cancel button of the info panel's dialogs (rename item, rename category, uncatalogue category,
 * hide system app): only closes the dialog.
 */
class DismissDialogClickListener implements View.OnClickListener {
    final InfoPanel panel;
    final DialogBuilder dialog;

    DismissDialogClickListener(InfoPanel panel, DialogBuilder dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
