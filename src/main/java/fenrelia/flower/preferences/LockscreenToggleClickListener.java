/*
 * Toggles the selector's dirty flag from a text view showing ON on green or OFF on grey, then
 * reloads the selector's content.
 */
package fenrelia.flower.preferences;

import android.view.View;
import android.widget.TextView;

class LockscreenToggleClickListener implements View.OnClickListener {

	final LockscreenSelector selector;

	LockscreenToggleClickListener(LockscreenSelector lockscrSelector) {
		this.selector = lockscrSelector;
	}

	public void onClick(View v) {
		TextView v2 = (TextView) v;
		int color;
		// Label and color describe the new state, so they are chosen from the old flag before it
		// flips.
		if (!selector.dirty) {
			v2.setText("ON");
			color = 0xFFB2CB39;
		} else {
			v2.setText("OFF");
			color = 0xFFCCCCCC;

		}

		v2.setBackgroundColor(color);
		selector.dirty = !selector.dirty;

		selector.loadContent();

	}

}
