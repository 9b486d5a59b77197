/*
 * Filters the ThemeSelectorAdapter's items into its filteredItems list, which the adapter
 * displays. An empty query with premium shown copies every item as is. Otherwise only ThemeItem2
 * entries whose label plus author contains the query, ignoring case, are kept, and paid ones are
 * dropped when hidePremium is set. The result is sorted with RatingComparator, and publishResults
 * just tells the adapter to redraw.
 */
package fenrelia.flower.preferences;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.Collections;
import java.util.Locale;

class SearchFilter extends Filter {
    final ThemeSelectorAdapter adapter;

    SearchFilter(ThemeSelectorAdapter themeSelectorAdapter) {
        this.adapter = themeSelectorAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();
        this.adapter.filteredItems.clear();
        if (TextUtils.isEmpty(charSequence) && !this.adapter.hidePremium) {
            synchronized (this.adapter) {
                this.adapter.filteredItems.addAll(this.adapter.items);
                filterResults.values = this.adapter.items;
                filterResults.count = this.adapter.items.size();
            }
        } else {
            // An empty query with hidePremium set also lands here and keeps every free theme,
            // since any text contains the empty string; non-theme entries such as headers are
            // dropped.
            for (int i = 0; i < this.adapter.items.size(); i++) {
                CountProvider countProvider = (CountProvider) this.adapter.items.get(i);
                if (countProvider instanceof ThemeItem2) {
                    ThemeItem2 themeItem2 = (ThemeItem2) countProvider;
                    String text = themeItem2.label + themeItem2.author;
                    if (!this.adapter.hidePremium || !themeItem2.isPaid()) {
                        if (text.toLowerCase(Locale.getDefault()).contains(charSequence.toString().toLowerCase(Locale.getDefault()))) {
                            int indexOf = themeItem2.label.toLowerCase(Locale.getDefault()).indexOf(charSequence.toString().toLowerCase(Locale.getDefault()));
                            themeItem2.sortOrder = indexOf;
                            // sortOrder is the label match index plus 100 times the author match
                            // index; for the query "ab", label "Cab" and author "Abe" that gives 1
                            // + 0*100 = 1, while an author without a match adds -100.
                            themeItem2.sortOrder = indexOf + (themeItem2.author.toLowerCase(Locale.getDefault()).indexOf(charSequence.toString().toLowerCase(Locale.getDefault())) * 100);
                            this.adapter.filteredItems.add(themeItem2);
                        }
                    }
                }
            }
            Collections.sort(this.adapter.filteredItems, new RatingComparator(this));
            filterResults.values = this.adapter.filteredItems;
            filterResults.count = this.adapter.filteredItems.size();
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        this.adapter.notifyDataSetChanged();
    }
}
