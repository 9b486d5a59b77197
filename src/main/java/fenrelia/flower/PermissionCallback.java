/*
 * Resumes a permission request made from the home screen. When the permission is granted, it
 * starts the stored intent with its request code through WindowHelper.startIntentChecked. When it
 * is denied, it shows a long toast warning instead.
 */
package fenrelia.flower;

import android.content.Intent;
import android.widget.Toast;

import fenrelia.smartdrawer.R;

final class PermissionCallback implements fenrelia.compat.PermissionCallback {
    final HomeScreen screen;
    final Intent intent;
    final int requestCode;

    PermissionCallback(HomeScreen screen, Intent intent, int requestCode) {
        this.screen = screen;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    public void onDenied() {
        Toast.makeText(screen, R.string.onPermissionDeniedWarning, Toast.LENGTH_LONG).show();
    }

    public void onGranted() {
        WindowHelper.startIntentChecked(screen, intent, requestCode);
    }
}
