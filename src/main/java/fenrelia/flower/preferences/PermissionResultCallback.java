/*
 * Bridges a permission request result: a grant runs the supplied runnable, while a denial shows a
 * long warning toast on PrefMain and runs nothing.
 */
package fenrelia.flower.preferences;

import android.widget.Toast;

import fenrelia.compat.PermissionCallback;
import fenrelia.smartdrawer.R;

class PermissionResultCallback implements PermissionCallback {
	final PrefMain main;
	final Runnable runnable;
	PermissionResultCallback(PrefMain main, Runnable runnable) {
		this.main = main;
		this.runnable = runnable;
	}

	@Override
	public void onDenied() {
		Toast.makeText(main, R.string.onPermissionDeniedWarning, Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onGranted() {
		runnable.run();
	}
}
