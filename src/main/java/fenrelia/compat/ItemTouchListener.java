package fenrelia.compat;

import android.view.View;

/**
 * Receives clicks forwarded by ClickableViewHolder, along with the holder's position.
 */
public interface ItemTouchListener {
	/**
	 * Called on a long press of the item at the given position.
	 */
	void onItemLongClick(View v, int position);
	
	/**
	 * Called on a click of the item at the given position.
	 */
	void onItemClick(View v, int position);
}
