/*
 * Narrows the intent picker's item list to the items whose drawer label contains the query,
 * ignoring case, and swaps the result into the adapter. The full list is copied from the adapter
 * on the first filter run and kept. Every later query searches that copy rather than whatever
 * filtered list the adapter holds at the time.
 */
package fenrelia.flower;

import android.text.TextUtils;
import android.widget.Filter;

import fenrelia.flower.drawer.ItemTextView;

import java.util.ArrayList;
import java.util.Locale;

class AppNameFilter extends Filter {
    ArrayList allItems;
    final IntentPickerAdapter adapter;

    AppNameFilter(IntentPickerAdapter intentPickerAdapter, ShortcutPickerItemClickListener shortcutPickerItemClickListener) {
        this.adapter = intentPickerAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();
        ArrayList arrayList = new ArrayList();
        // Later calls keep this copy, so an empty query restores the full original list.
        if (this.allItems == null) {
            this.allItems = new ArrayList(this.adapter.items);
        }
        if (TextUtils.isEmpty(charSequence)) {
            synchronized (this.adapter.picker) {
                filterResults.values = this.allItems;
                filterResults.count = this.allItems.size();
            }
        } else {
            ItemTextView item;
            for (int i = 0; i < this.allItems.size(); i++) {
                item = AppContext.getInstance().appState.getItem(((IntentPickerItem) this.allItems.get(i)).key);
                // Items whose key has no entry in the app state are dropped. Example: the query
                // "Cam" matches the label "camera" because both sides are lower-cased in the
                // default locale.
                if (item != null && item.itemDrawer.label.toLowerCase(Locale.getDefault()).contains(charSequence.toString().toLowerCase(Locale.getDefault()))) {
                    arrayList.add(this.allItems.get(i));
                }
            }
            filterResults.values = arrayList;
            filterResults.count = arrayList.size();
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        if (!(filterResults == null || filterResults.values == null)) {
            this.adapter.items = (ArrayList) filterResults.values;
            // An empty result invalidates the adapter instead of refreshing it.
            if (filterResults.count > 0) {
                this.adapter.notifyDataSetChanged();
            } else {
                this.adapter.notifyDataSetInvalidated();
            }
        }
    }
}
