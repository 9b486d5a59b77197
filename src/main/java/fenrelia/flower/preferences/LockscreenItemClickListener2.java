package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;

class LockscreenItemClickListener2 implements View.OnClickListener {

	final LockscreenSelector selector;
	final String first;
	final String second;
	final DialogBuilder callback;

	LockscreenItemClickListener2(LockscreenSelector lockscrSelector,
			String string, String label, DialogBuilder dialog) {
		this.selector = lockscrSelector;
		this.first = string;
		this.second = label;
		this.callback = dialog;
	}

	/**
	 * The selection is recorded on the selector before it is applied, then the checked states are
	 * refreshed. The dialog closes last.
	 */
	public void onClick(View v) {
		selector.currentPackage = first;
		selector.currentActivity = second;
		LockscreenSelector.applyLockscreen(selector, first, second);

		LockscreenSelector.updateCheckedStates(selector);

		callback.dismiss();
	}

}
