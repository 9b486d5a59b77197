package fenrelia.flower.drawer;

import android.view.View;

import fenrelia.compat.DialogBuilder;

/**
 * Cancel button of the category list's "add category" dialog: only closes the dialog.
 */
class CancelClickListener implements View.OnClickListener {
    final CategoryList categoryList;
    final DialogBuilder dialog;

    CancelClickListener(CategoryList categoryList, DialogBuilder dialog) {
        this.categoryList = categoryList;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
