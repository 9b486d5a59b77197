package fenrelia.flower.drawer;

import android.view.View;
import android.widget.EditText;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;
import fenrelia.flower.LauncherState;

/**
 * OK button of the info panel's rename-category dialog: renames the category with its items and
 * icon, keeps it selected under the new name, reloads the category list and shows the renamed
 * category in the panel, then closes the dialog. A blank, unchanged or already used name changes
 * nothing.
 */
class RenameCategoryClickListener implements View.OnClickListener {
    final InfoPanel panel;
    final DialogBuilder dialog;
    final EditText input;
    final CategoryList categoryList;

    RenameCategoryClickListener(InfoPanel panel, DialogBuilder dialog, EditText input, CategoryList categoryList) {
        this.panel = panel;
        this.dialog = dialog;
        this.input = input;
        this.categoryList = categoryList;
    }

    @Override
    public void onClick(View v) {
        final String oldName = panel.categoryName;
        final String newName = input.getText().toString().trim();
        if (oldName != null && newName.length() > 0
                && AppContext.getDrawerManager().renameCategory(oldName, newName) > 0) {
            if (oldName.equals(LauncherState.getInstance().getCategoryName())) {
                LauncherState.getInstance().setCategoryName(newName);
            }
            categoryList.reloadCategories();
            panel.setCategory(newName);
        }
        dialog.dismiss();
    }
}
