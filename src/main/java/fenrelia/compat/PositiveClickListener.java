/*
 * OK handler for the permission rationale dialog: it asks the helper to request the permissions,
 * which stores the callback and request code for the later result, then dismisses the dialog.
 */
package fenrelia.compat;

import android.app.Activity;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final Activity activity;
    final String[] permissions;
    final PermissionCallback callback;
    final DialogBuilder dialog;
    final PermissionHelper helper;

    PositiveClickListener(PermissionHelper helper, Activity activity, String[] permissions, PermissionCallback callback, DialogBuilder dialog) {
        this.helper = helper;
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        helper.requestPermissions(activity, permissions, callback);
        dialog.dismiss();
    }
}
