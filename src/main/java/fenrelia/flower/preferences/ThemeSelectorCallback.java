/*
 * Forwards theme list taps and long presses, with the adapter-supplied position, to ThemeSelector;
 * owner.activity must be a ThemeSelector or the cast throws ClassCastException.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.ItemTouchListener;

class ThemeSelectorCallback implements ItemTouchListener {
	final ThemeSelectorAdapter owner;
	ThemeSelectorCallback(ThemeSelectorAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onItemLongClick(View view, int position) {
		((ThemeSelector) owner.activity).showIconsMenu(position);
	}

	@Override
	public void onItemClick(View v, int position) {
		((ThemeSelector) owner.activity).onIconsItemClick(position);
	}
}
