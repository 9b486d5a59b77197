package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.ClickableViewHolder;
import fenrelia.compat.ItemTouchListener;

/**
 * Ignores the position argument and passes viewHolder.getAdapterPosition() instead; owner.activity must be a
 * ThemeSelector or the cast throws.
 */
class ThemeItemClickCallback implements ItemTouchListener {
	final ThemeSelectorAdapter owner;
	final ClickableViewHolder viewHolder;
	ThemeItemClickCallback(ThemeSelectorAdapter owner, ClickableViewHolder viewHolder) {
		this.owner = owner;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onItemLongClick(View view, int position) {
		((ThemeSelector) owner.activity).showIconsMenu(viewHolder.getAdapterPosition());
	}

	@Override
	public void onItemClick(View v, int position) {
		((ThemeSelector) owner.activity).onIconsItemClick(viewHolder.getAdapterPosition());
	}
}
