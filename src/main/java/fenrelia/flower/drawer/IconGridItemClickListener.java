/*
 * Handles a tap on an icon grid item by the item view's type. Apps start through
 * WindowHelper.startAppSafely, shortcuts through WindowHelper.startIntent, and pinned shortcuts
 * through the LauncherApps service on API 25 and later. Type 1 runs a HomeScreen search on the
 * item's initial followed by "%", and any other type does nothing. After types 0, 3 and 4, an item
 * still at rank 0 is raised to rank 1 and its icon is reloaded.
 */
package fenrelia.flower.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.UserHandle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import fenrelia.compat.ActivityInfoList;
import fenrelia.flower.AppContext;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.WindowHelper;
import fenrelia.smartdrawer.R;

import java.util.Collections;
import java.util.List;

/** handles clicks on DrawerItems*/
class IconGridItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The grid this listener is attached to; its context is the activity used for launches and
     * HomeScreen calls.
     */
    final IconGrid grid;

    IconGridItemClickListener(IconGrid iconGrid) {
        grid = iconGrid;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int position,
                            final long id)
            {

        // Assumes every child view of the grid is an ItemTextView.
        final ItemTextView itemView = (ItemTextView) v;
        final Context context = grid.getContext();

        // item types: 0 app, 3 shortcut, 4 pinned shortcut
        switch(itemView.type) {
        case 0:
        case 3:
        case 4:
            // Every break inside this nested switch, including the one taken on a missing
            // permission, leaves only the inner switch. The rank update at the end therefore still
            // runs, even when no pinned shortcut started or the API level is below 25.
            switch (itemView.type) {
            case 0:
                final AppItem item = (AppItem) itemView.itemDrawer;
                WindowHelper.startAppSafely((Activity) context, item.packageName, item.activityName,
                        itemView.itemDrawer.launchType);
                break;
            case 3:
                WindowHelper.startIntent(context,
                        ((ShortcutItem) itemView.itemDrawer).intent, itemView.itemDrawer.launchType);
            break;
            case 4:
                /**
                 * Api-25 Shortcuts
                 */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

                    /** Get LauncherApps system service */            
                    final LauncherApps launcherApps = (LauncherApps)
                            itemView.getContext().getSystemService(Context.LAUNCHER_APPS_SERVICE);
                    /** Check if user has granted a shortcut host permission,
                     * otherwise no shortcut will be available*/
                    if (!launcherApps.hasShortcutHostPermission()) {
                        Toast.makeText(itemView.getContext(), R.string.shortcutNotAvailable,
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
    
                    // The user profile to query is chosen from the item's launchType.
                    final UserHandle ownerProfile = ActivityInfoList.findUserHandle(
                            AppContext.getInstance(), itemView.itemDrawer.launchType);
    
                    /** Query manifest and pinned shortcuts */
                    final LauncherApps.ShortcutQuery q = new LauncherApps.ShortcutQuery();
                    // The package and shortcut id are taken from the item's title and subtitle
                    // fields, and both manifest and pinned shortcuts match.
                    q.setPackage(((CachedBitmapItem)itemView.itemDrawer).title);
                    q.setShortcutIds(Collections.singletonList(((CachedBitmapItem)itemView
                            .itemDrawer).subtitle));
                    q.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST |
                            LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
    
                    final List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(q, ownerProfile);
                    // With no match, nothing is launched. Otherwise the first match starts with
                    // the view's screen bounds as source rect; a view at (100, 200) sized 80x90
                    // gives rect (100, 200, 180, 290).
                    if (shortcuts.size() > 0) {
                        final int[] src = new int[2];
                        itemView.getLocationOnScreen(src);
                        final Rect rect = new Rect(src[0], src[1], src[0]
                                + itemView.getWidth(), src[1] + itemView.getHeight());
                        launcherApps.startShortcut(shortcuts.get(0), rect, null);
                    }
                }
            }
        break;
        case 1:
            ((HomeScreen) context).runSearch(itemView.initial + "%");
            return;
        default:
            return;
        }

        // Only the first tap on an unranked item has an effect here: rank goes from 0 to 1 and the
        // icon task runs again for this view.
        if (itemView.itemDrawer.rank == 0) {
            itemView.itemDrawer.rank++;
            IconAdapter.runIconTask(itemView);

        }
    }

}
