/*
 * Click handler that puts its SelectorActivity into search mode through enterSearch, whichever
 * view is clicked.
 */
package fenrelia.flower.preferences;

import android.view.View;

class SelectorClickListener implements View.OnClickListener {

	final SelectorActivity activity;

	SelectorClickListener(SelectorActivity activity) {
		this.activity = activity;
	}

	public void onClick(View arg0) {
		activity.enterSearch();
	}
}
