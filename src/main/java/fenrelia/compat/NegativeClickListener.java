/*
 * Cancel handler for the permission rationale dialog: it calls onDenied when a callback exists,
 * then dismisses the dialog.
 */
package fenrelia.compat;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final PermissionCallback callback;
    final DialogBuilder dialog;

    NegativeClickListener(PermissionHelper permissionHelper, PermissionCallback callback, DialogBuilder dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        if (callback != null)
            callback.onDenied();
        dialog.dismiss();
    }
}
