/*
 * Handles long presses on icon grid items. For types 0, 3 and 4 it opens HomeScreen's category
 * view at the item's id, unless the launcher is in state OFFERS. If such an item is still at rank
 * 0, it also bumps its stored counter, sets its rank to 1 and refreshes its icon. Type 2 opens the
 * PrefEngine screen with section extra 11. It always returns true, so every long press is consumed
 * and no click follows it.
 */
package fenrelia.flower.drawer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import fenrelia.flower.AppContext;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.LauncherState;
import fenrelia.flower.preferences.PrefEngine;

/** handles long clicks on DrawerItems*/
class IconGridItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final IconGrid grid;

    IconGridItemLongClickListener(IconGrid iconGrid) {
        grid = iconGrid;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View v, final int position,
                                   final long id) {
        final ItemTextView myView = (ItemTextView) v;
        final Context context = grid.getContext();

        // item types: 0 app, 3 shortcut, 4 pinned shortcut
        switch (myView.type) {
        case 0:
        case 3:
        case 4:
            // In launcher state OFFERS a long press on an item does nothing, but it is still consumed.
            if (LauncherState.getInstance().getState() != LauncherState.OFFERS) {
                ((HomeScreen) context).openCategoryAt(myView.itemDrawer.itemId);
                if (myView.itemDrawer.rank == 0) {
                    // Unlike the tap listener, this path also raises the stored counter through
                    // increaseCounter before raising the in-memory rank.
                    AppContext.getDrawerManager().increaseCounter(myView.itemDrawer.itemId);
                    myView.itemDrawer.rank++;
                    IconAdapter.runIconTask(myView);
                }
            }
            break;
        case 2: {
            final Intent intent = new Intent(context, PrefEngine.class);
            intent.putExtra("section", 11);
            context.startActivity(intent);
            break;
        }
        }
        return true;
    }
}
