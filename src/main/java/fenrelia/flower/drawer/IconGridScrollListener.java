/*
 * Loads the icon grid on demand: whenever a scroll callback finds the last adapter item visible,
 * it passes that item's id to loadMore on the app state's DrawerItemMap.
 */
package fenrelia.flower.drawer;

import android.widget.AbsListView;

import fenrelia.flower.AppContext;
import fenrelia.flower.DrawerItemMap;

/** handles scroll events of DrawerGrid*/
class IconGridScrollListener implements AbsListView.OnScrollListener {
    final IconGrid grid;

    IconGridScrollListener(IconGrid iconGrid) {
        grid = iconGrid;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {

        // Callbacks for a grid that is no longer attached to a parent are ignored.
        if (grid.getParent() == null) {
            return;
        }
        // Check if we reached the end of the list
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            final IconAdapter ad = (IconAdapter) grid.getAdapter();
            final int size = ad.items.size();

            // An empty adapter triggers no load.
            if (size > 0) {
                final int itemId = ((DrawerItem) ad.items.get(size -1)).itemId;

                final DrawerItemMap drawerManager = AppContext.getInstance().appState;
                drawerManager.loadMore(itemId);
            }
        }
    }
}
