/*
 * Backs the hidden-apps list with apps.filteredApps, the list that AppsFilter refills. Each row
 * shows the app's label, its icon loaded through Picasso, and a toggle that is on when the item is
 * not available. Toggle changes go to AppCheckedChangeListener. applyFilter scrolls to the top and
 * runs filtering asynchronously through one lazily created AppsFilter.
 */
package fenrelia.flower.preferences;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import fenrelia.flower.drawer.DrawerItem;
import fenrelia.smartdrawer.R;

class HiddenAppsAdapter extends BaseAdapter {
    final HiddenApps apps;
    private AppsFilter filter;

    /**
     * The comparator argument is not stored.
     */
    HiddenAppsAdapter(final HiddenApps hiddenApps, HiddenAppComparator themeListComparator) {
        super();
        this.apps = hiddenApps;
    }

    void applyFilter(String text) {
        apps.listView.smoothScrollToPosition(0);
        // Created only once, because each AppsFilter constructor appends every app to
        // filteredApps.
        if (filter == null) {
            filter = new AppsFilter(this);
        }
        filter.filter(text);
    }

    @Override
    public int getCount() {
        // A null filteredApps counts as an empty list. The same null check guards getItem and
        // getItemId.
        return apps.filteredApps == null ? 0 : apps.filteredApps.size();
    }

    @Override
    public Object getItem(final int position) {
        return apps.filteredApps == null ? null : apps.filteredApps.get(position);
    }

    @Override
    public long getItemId(final int i) {
        return apps.filteredApps == null ? -1 : apps.filteredApps.get(i).itemId;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        HiddenAppViewHolder viewHolder = null;

        // New rows are inflated without a parent and their holder is kept in the view tag.
        // Recycled rows read the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(apps).inflate(R.layout.list_item_hidden_apps, null);
            viewHolder = new HiddenAppViewHolder();
            viewHolder.name = convertView.findViewById(R.id.appName);
            CompoundButton toggle = convertView.findViewById(R.id.switch1);
            viewHolder.icon = convertView.findViewById(R.id.appIcon);
            viewHolder.toggle = toggle;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HiddenAppViewHolder) convertView.getTag();
        }

        DrawerItem item;
        // An out-of-range row returns the view unchanged.
        try {
            item = apps.filteredApps.get(i);
        } catch (IndexOutOfBoundsException e) {
            return convertView;
        }

        viewHolder.name.setText(item.label);

        // Picasso shows the placeholder until the icon at the item's URI loads into the row, with
        // no callback.
        com.squareup.picasso.RequestCreator imgRequest = apps.imageLoader.load(item.getIconUri());
        imgRequest.placeholder(R.drawable.ic_placeholder);
        imgRequest.into(viewHolder.icon, null);

        // The listener is detached before setChecked, so a recycled row's previous listener is not
        // fired with this item's state. A fresh listener bound to this item is attached after.
        viewHolder.toggle.setOnCheckedChangeListener(null);
        // On means hidden: an item that is not available shows as checked.
        viewHolder.toggle.setChecked(!item.isAvailable());
        viewHolder.toggle.setOnCheckedChangeListener(new AppCheckedChangeListener(this, item));

        return convertView;
    }
}
