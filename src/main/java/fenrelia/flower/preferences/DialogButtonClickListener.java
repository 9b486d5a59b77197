/*
 * Dismisses the given dialog when clicked. The ThemeSelector argument is not stored.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;

class DialogButtonClickListener implements View.OnClickListener {
    final DialogBuilder dialog;

    DialogButtonClickListener(ThemeSelector themeSelector, DialogBuilder dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
