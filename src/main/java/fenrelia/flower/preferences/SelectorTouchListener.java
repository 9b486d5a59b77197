/*
 * Closes the keyboard on a touch-down while the activity's search is active, returning false so
 * the touched view still handles the event.
 */
package fenrelia.flower.preferences;

import android.view.MotionEvent;
import android.view.View;

class SelectorTouchListener implements View.OnTouchListener {
	final SelectorActivity activity;
	SelectorTouchListener(SelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
			if (activity.searchActive) {
				activity.hideKeyboard();
			}
		return false;
	}
}
