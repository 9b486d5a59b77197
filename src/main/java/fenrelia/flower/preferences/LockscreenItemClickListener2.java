/*
 * Click handler for one lockscreen choice. It records the choice on the selector, applies it,
 * refreshes the checked marks and dismisses the dialog.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;

class LockscreenItemClickListener2 implements View.OnClickListener {

	final LockscreenSelector selector;
	final String packageName;
	final String activityName;
	final DialogBuilder callback;

	LockscreenItemClickListener2(LockscreenSelector selector,
			String packageName, String activityName, DialogBuilder dialog) {
		this.selector = selector;
		this.packageName = packageName;
		this.activityName = activityName;
		this.callback = dialog;
	}

	public void onClick(View v) {
		// Set first so the selector already holds the new choice when applyLockscreen and
		// updateCheckedStates are called.
		selector.currentPackage = packageName;
		selector.currentActivity = activityName;
		LockscreenSelector.applyLockscreen(selector, packageName, activityName);

		LockscreenSelector.updateCheckedStates(selector);

		callback.dismiss();
	}

}
