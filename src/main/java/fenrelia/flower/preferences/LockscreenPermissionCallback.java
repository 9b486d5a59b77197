/*
 * Reacts to the lockscreen selector's permission request. A denial closes the selector and shows a
 * long warning toast.
 */
package fenrelia.flower.preferences;

import android.widget.Toast;

import fenrelia.compat.PermissionCallback;
import fenrelia.smartdrawer.R;

class LockscreenPermissionCallback implements PermissionCallback {
    final LockscreenSelector selector;

    LockscreenPermissionCallback(LockscreenSelector lockscreenSelector) {
        this.selector = lockscreenSelector;
    }

    @Override
    public void onDenied() {
        this.selector.finish();
        Toast.makeText(this.selector, R.string.onPermissionDeniedWarning, Toast.LENGTH_LONG).show();
    }

    /**
     * A grant needs no extra step here.
     */
    @Override
    public void onGranted() {
    }
}
