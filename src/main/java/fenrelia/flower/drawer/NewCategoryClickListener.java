package fenrelia.flower.drawer;

import android.view.View;
import android.widget.EditText;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;

/**
 * OK button of the "add category" dialog: adds the typed name as a new category, reloads the
 * category list and closes the dialog. A blank name only closes it.
 */
class NewCategoryClickListener implements View.OnClickListener {
    final CategoryList categoryList;
    final DialogBuilder dialog;
    final EditText input;

    NewCategoryClickListener(CategoryList categoryList, DialogBuilder dialog, EditText input) {
        this.categoryList = categoryList;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        final String name = input.getText().toString().trim();
        if (name.length() > 0) {
            AppContext.getDrawerManager().addCategory(name);
            categoryList.reloadCategories();
        }
        dialog.dismiss();
    }
}
