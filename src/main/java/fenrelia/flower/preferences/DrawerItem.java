/*
 * Dismisses the given DialogBuilder whenever the view it listens to is clicked, serving as a close
 * button for that dialog.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;

class DrawerItem implements View.OnClickListener {
    final DialogBuilder dialog;

    DrawerItem(LockscreenSelector lockscreenSelector, DialogBuilder dialogBuilder) {
        this.dialog = dialogBuilder;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
