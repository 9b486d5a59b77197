/*
 * Filters the icon picker adapter's pairs by their second element, a String. A pair is kept when
 * its lower-cased text contains the lower-cased constraint, both using the default locale.
 * publishResults installs the resulting list as the adapter's visibleItems and notifies the
 * adapter.
 */
package fenrelia.flower;

import android.text.TextUtils;
import android.util.Pair;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

class PairFilter extends Filter {
	final IconPickerAdapter adapter;

	PairFilter(IconPickerAdapter adapter, DialogClickListener dialogClick) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults result = new FilterResults();

		final ArrayList newItems = new ArrayList();

		// A non-empty constraint copies the matches into a new list; for example, "Cam" keeps a
		// pair whose second is "camera_app". A null or empty constraint publishes allItems itself,
		// so visibleItems becomes that same list object.
		if (!TextUtils.isEmpty(constraint)) {
			// Filtra in base alla stringa inserita
			for (int i = 0; i < adapter.allItems.size(); i++) {
				Pair icon = (Pair) adapter.allItems.get(i);
				if(((String) icon.second).toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))){
					// Queste due righe servono a copiare qualsiasi cosa 
					Pair copy = new Pair(icon.first, icon.second);
					newItems.add(copy);
				}
			}
			result.values = newItems;
			result.count = newItems.size();
		} else {
			// Riempe la griglia con la lista originale
			synchronized (adapter.allItems) {
				result.values = adapter.allItems;
				result.count = adapter.allItems.size();
			}
		}

		return result;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {

		adapter.visibleItems = (ArrayList) results.values;
		adapter.notifyDataSetChanged();

	}

}
