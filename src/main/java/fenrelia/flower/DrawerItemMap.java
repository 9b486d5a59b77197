package fenrelia.flower;

import android.view.View;

import fenrelia.flower.drawer.IconAdapter;
import fenrelia.flower.drawer.ItemTextView;

import java.util.Set;

/**
 * Map from int keys to drawer items.
 */
public class DrawerItemMap {

	public androidx.collection.ArrayMap items = new androidx.collection.ArrayMap();

	/**
	 * Item id passed to the last loadMore call.
	 */
	private int lastLoadedId = -1;
	
	public ItemTextView getItem(int position) {
		return (ItemTextView) items.get(position);
	}

	public Set keys() {
		return items.keySet();
	}

	public ItemTextView putItem(int key, ItemTextView desc) {
		return (ItemTextView) this.items.put(key, desc);
	}

	/**
	 * The key is boxed with Integer.valueOf, matching the int keys boxed by putItem.
	 */
	public ItemTextView removeItem(int position) {
		return (ItemTextView) items.remove(Integer.valueOf(position));
	}

	/**
	 * Called when the drawer grid has been scrolled to its end, with the id of the last item
	 * shown. Every cached view still waiting for its icon (views stay INVISIBLE until their icon
	 * task shows it) gets its icon task started. Repeated calls for the same last item, as the
	 * grid reports while it rests at the end, do nothing.
	 */
	public void loadMore(int lastItemId) {
		if (lastItemId == lastLoadedId) {
			return;
		}
		lastLoadedId = lastItemId;
		for (int i = 0; i < items.size(); i++) {
			ItemTextView view = (ItemTextView) items.valueAt(i);
			if (view != null && view.getVisibility() == View.INVISIBLE) {
				IconAdapter.runIconTask(view);
			}
		}
	}

}
