/*
 * Filters the hidden-apps list by a case-insensitive substring of each label. Under Android's
 * Filter, performFiltering runs off the UI thread and builds a new list from apps.apps.
 * publishResults then runs on the UI thread, replaces the contents of filteredApps and notifies
 * the adapter. The adapter creates one instance lazily, which matters because the constructor
 * fills filteredApps.
 */
package fenrelia.flower.preferences;

import android.text.TextUtils;
import android.widget.Filter;

import fenrelia.flower.drawer.DrawerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class AppsFilter extends Filter {
    final HiddenAppsAdapter adapter;

    AppsFilter(HiddenAppsAdapter hiddenAppsAdapter) {
        super();
        this.adapter = hiddenAppsAdapter;
        // Seeds the visible list with every app before any query runs. Each construction appends
        // all apps again.
        hiddenAppsAdapter.apps.filteredApps.addAll(hiddenAppsAdapter.apps.apps);
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();
        // Matches are collected in a separate list here; filteredApps is only refilled on the UI
        // thread when the results are published.
        List<DrawerItem> filtered = new ArrayList<>();

        // A null or empty query returns all apps in their stored order. A non-empty query is
        // trimmed, both sides are lowercased with the default locale, and the matches are sorted
        // by AppNameComparator. For example, " cam" matches "Camera".
        if (!TextUtils.isEmpty(charSequence)) {
            for (int i = 0; i < adapter.apps.apps.size(); i++) {
                DrawerItem v = adapter.apps.apps.get(i);

                if (v.label.toLowerCase(Locale.getDefault())
                        .contains(charSequence.toString().trim()
                                .toLowerCase(Locale.getDefault()))) {
                    filtered.add(v);
                }
            }

            Collections.sort(filtered, new AppNameComparator(this));
            filterResults.values = filtered;
            filterResults.count = filtered.size();
        } else {
            synchronized (this) {
                filtered.addAll(adapter.apps.apps);
                filterResults.values = filtered;
                filterResults.count = adapter.apps.apps.size();

            }
        }

        return filterResults;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        adapter.apps.filteredApps.clear();
        // Both branches of performFiltering set values to a List<DrawerItem>, so this cast holds.
        adapter.apps.filteredApps.addAll((List<DrawerItem>) filterResults.values);
        adapter.notifyDataSetChanged();
    }
}
