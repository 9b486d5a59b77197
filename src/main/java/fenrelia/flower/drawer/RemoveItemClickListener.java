package fenrelia.flower.drawer;

import android.view.View;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;
import fenrelia.flower.HomeScreen;

/**
 * "Defaults" button of the info panel's rename dialog, offered for apps: drops the user's label
 * and gives the app its system label back, on its drawer view and as the drawer title, then
 * closes the dialog.
 */
class RemoveItemClickListener implements View.OnClickListener {
    final InfoPanel panel;
    final DialogBuilder dialog;

    RemoveItemClickListener(InfoPanel panel, DialogBuilder dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (panel.item instanceof AppItem) {
            final AppItem item = (AppItem) panel.item;
            if (AppContext.getDrawerManager().refreshItemLabel(item)) {
                final ItemTextView view = AppContext.getInstance().appState.getItem(item.itemId);
                if (view != null) {
                    view.setText(item.label);
                }
                ((HomeScreen) panel.getContext()).showDrawerTitle(item.label);
            }
        }
        dialog.dismiss();
    }
}
