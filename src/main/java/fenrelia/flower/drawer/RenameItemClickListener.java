package fenrelia.flower.drawer;

import android.view.View;
import android.widget.EditText;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;
import fenrelia.flower.HomeScreen;

/**
 * OK button of the info panel's rename dialog: stores the typed name as the item's own label,
 * shows it on the item's drawer view and as the drawer title, then closes the dialog. A blank name
 * only closes it.
 */
class RenameItemClickListener implements View.OnClickListener {
    final InfoPanel panel;
    final DialogBuilder dialog;
    final EditText input;

    RenameItemClickListener(InfoPanel panel, DialogBuilder dialog, EditText input) {
        this.panel = panel;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        final String label = input.getText().toString().trim();
        final DrawerItem item = panel.item;
        if (item != null && label.length() > 0
                && AppContext.getDrawerManager().updateLabel(item, label)) {
            final ItemTextView view = AppContext.getInstance().appState.getItem(item.itemId);
            if (view != null) {
                view.setText(label);
            }
            ((HomeScreen) panel.getContext()).showDrawerTitle(label);
        }
        dialog.dismiss();
    }
}
