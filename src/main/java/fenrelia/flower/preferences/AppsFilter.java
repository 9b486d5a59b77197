package fenrelia.flower.preferences;

import android.text.TextUtils;
import android.widget.Filter;

import fenrelia.flower.drawer.DrawerItem;

import java.util.Collections;
import java.util.Locale;

class AppsFilter extends Filter {
    final HiddenAppsAdapter adapter;

    AppsFilter(HiddenAppsAdapter hiddenAppsAdapter) {
        super();
        this.adapter = hiddenAppsAdapter;
        // Starts with every app in the shown list, so the adapter has rows before the first filter
        // pass.
        hiddenAppsAdapter.apps.filteredApps.addAll(hiddenAppsAdapter.apps.apps);
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();
        // filteredApps is cleared and refilled in place, so the adapter reads the same list this
        // filter writes.
        adapter.apps.filteredApps.clear();

        // A null or empty query shows every app, unsorted. Otherwise the trimmed query must appear
        // in the label as a case-insensitive substring, and matches are sorted by name.
        if (!TextUtils.isEmpty(charSequence)) {
            for (int i = 0; i < adapter.apps.apps.size(); i++) {
                DrawerItem v = adapter.apps.apps.get(i);

                if (v.label.toLowerCase(Locale.getDefault())
                        .contains(charSequence.toString().trim()
                                .toLowerCase(Locale.getDefault()))) {
                    adapter.apps.filteredApps.add(v);
                }
            }

            Collections.sort(adapter.apps.filteredApps, new AppNameComparator(this));
            filterResults.values = adapter.apps.filteredApps;
            filterResults.count = adapter.apps.filteredApps.size();
        } else {
            // Both branches return the count of the full or matched list as the results size.
            synchronized (this) {
                adapter.apps.filteredApps.addAll(adapter.apps.apps);
                filterResults.values = adapter.apps.apps;
                filterResults.count = adapter.apps.apps.size();

            }
        }

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        adapter.notifyDataSetChanged();
    }
}
