/*
 * Handles the confirm button of the delete-category dialog. It closes the dialog and collects the
 * package names of the category's apps. It then moves the list selection off the category, resets
 * and deletes the category in the drawer manager, reloads the list, returns to the workspace and
 * passes the collected packages to CatalogSync.
 */
package fenrelia.flower.drawer;

import android.database.Cursor;
import android.view.View;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.core.CatalogSync;
import fenrelia.smartdrawer.R;

import java.util.LinkedList;

/**
 * Removes a category after confirmation. Its apps' package names are read first, before
 * resetCategory() runs, so they can be catalogued again at the end.
 */
class ClearCategoryListener implements View.OnClickListener {

	final InfoPanel panel;
	final DialogBuilder callback;
	final String categoryName;

	ClearCategoryListener(InfoPanel panel, DialogBuilder dialogBuilder,
			String categoryName) {
		this.panel = panel;
		this.callback = dialogBuilder;
		this.categoryName = categoryName;
	}

	@Override
	public void onClick(View view) {
		callback.dismiss();
		final Cursor c = AppContext.getDrawerManager()
				.queryByCategory(categoryName, true);
		final LinkedList<String> packages = new LinkedList<String>();
		while (c.moveToNext()) {
			packages.add (c.getString(c
					.getColumnIndex("packagename")));
		}
		c.close();
		CategoryList cl = ((HomeScreen) panel.getContext())
				.findViewById(R.id.CatList);
		// Selection moves to the previous category, or to the next one when there is no previous
		// one, before the category disappears.
		if (!cl.selectPrevious()) {
			cl.selectNext();
		}
		AppContext.getDrawerManager().resetCategory(
				categoryName);
		AppContext.getDrawerManager().deleteCategory(categoryName);
		cl.reloadCategories();
		((HomeScreen) panel.getContext()).showWorkspace(true);
		CatalogSync.catalogPackages(packages);
	}
}
