package fenrelia.flower.drawer;

import android.view.View;
import android.widget.AdapterView;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;
import fenrelia.flower.LauncherState;

import java.util.List;

/**
 * Handles a pick in the drawer menu's "add category" grid. The clicked position indexes the list
 * of raw category names the grid was built from: "custom" opens the dialog for a name of the
 * user's own, any other name is added to the categories, the list reloaded and the drawer
 * switched to the new category.
 */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryList categoryList;
    final DialogBuilder dialog;
    final List<String> categoryNames;

    CategoryItemClickListener(CategoryList categoryList, DialogBuilder dialog, List<String> categoryNames) {
        this.categoryList = categoryList;
        this.dialog = dialog;
        this.categoryNames = categoryNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        final String category = categoryNames.get(position);
        if (category.equals("custom")) {
            categoryList.showAddCategoryDialog();
            return;
        }
        AppContext.getDrawerManager().addCategory(category);
        categoryList.reloadCategories();
        LauncherState.getInstance().setCategoryName(category);
        categoryList.syncSelection(true);
    }
}
