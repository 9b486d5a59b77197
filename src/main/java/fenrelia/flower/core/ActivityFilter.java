/*
 * Filters the adapter's activity list by label for a search box: performFiltering matches against
 * a snapshot of the list, and publishResults rewrites the adapter's items from the result and then
 * notifies the adapter.
 */
package fenrelia.flower.core;

import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

class ActivityFilter extends Filter {
    /**
     * Snapshot of the adapter's full list, taken on the first filtering and kept afterwards. It
     * must not track adapter.items, because publishResults cuts that list down to the matches.
     */
    ArrayList allActivities;
    final AppListAdapter adapter;

    ActivityFilter(AppListAdapter app2, NoOpMarker marker) {
        this.adapter = app2;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String str = "performing filtering: " + constraint;
        ArrayList<ResolveInfo> newList = new ArrayList<>();
        if (this.allActivities == null) {
            this.allActivities = new ArrayList(this.adapter.items);
        }
        FilterResults results = new FilterResults();
        // An empty query returns the whole snapshot, nulls included, which restores the full list
        // after a search.
        if (constraint == null || TextUtils.isEmpty(constraint)) {
            synchronized (this.adapter) {
                results.values = this.allActivities;
                results.count = this.allActivities.size();
            }
        } else {
            for (int i = 0; i < this.allActivities.size(); i++) {
                ResolveInfo data = (ResolveInfo) this.allActivities.get(i);
                // Case-insensitive substring match on the label in the default locale: the query
                // "cam" keeps both "Camera" and "WebCam".
                if (data != null && data.activityInfo.loadLabel(this.adapter.packageManager).toString().toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))) {
                    newList.add(data);
                }
            }
            results.values = newList;
            results.count = newList.size();
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (results != null) {
            this.adapter.items.clear();
            Iterator it = ((ArrayList) results.values).iterator();
            while (it.hasNext()) {
                this.adapter.addUnique((ResolveInfo) it.next());
            }
            // When nothing matches, the list is invalidated instead of reported as changed.
            if (results.count > 0) {
                this.adapter.notifyDataSetChanged();
            } else {
                this.adapter.notifyDataSetInvalidated();
            }
        }
    }
}
