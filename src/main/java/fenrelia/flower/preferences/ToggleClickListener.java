/*
 * Click handler that toggles the given SelectableItem each time its view is clicked.
 */
package fenrelia.flower.preferences;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final SelectableItem item;
	ToggleClickListener(SelectableItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		item.toggle();
	}
}
