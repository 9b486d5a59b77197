package fenrelia.flower.drawer;

import android.view.View;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.preferences.PasswordGuard;

/**
 * "Set as hidden" button of the dialog shown when a system app cannot be uninstalled: closes the
 * dialog and hides the app the same way the panel's hide button does, through the hidden-apps
 * password check.
 */
class InfoPanelOkClickListener implements View.OnClickListener {
    final InfoPanel panel;
    final DialogBuilder dialog;

    InfoPanelOkClickListener(InfoPanel panel, DialogBuilder dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        new PasswordGuard().authenticate(panel.getContext(), new InfoPanelRefreshRunnable(panel));
    }
}
