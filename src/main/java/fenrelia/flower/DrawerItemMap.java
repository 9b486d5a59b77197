package fenrelia.flower;

import fenrelia.flower.drawer.ItemTextView;

import java.util.Set;

/**
 * Map from int keys to drawer items.
 */
public class DrawerItemMap {

	public androidx.collection.ArrayMap items = new androidx.collection.ArrayMap();
	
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

}
