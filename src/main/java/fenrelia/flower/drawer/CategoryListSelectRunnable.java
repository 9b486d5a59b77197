package fenrelia.flower.drawer;

import android.view.HapticFeedbackConstants;

import fenrelia.flower.HomeScreen;

/**
 * The long press on the category list (posted by {@link CategoryList#scheduleLongPress()}): opens
 * the held category in the info panel, with the long-press haptic feedback.
 */
class CategoryListSelectRunnable implements Runnable {
    final CategoryList categoryList;

    CategoryListSelectRunnable(CategoryList categoryList) {
        this.categoryList = categoryList;
    }

    @Override
    public void run() {
        final CategoryButton selected = categoryList.getSelectedCategory();
        if (selected == null) {
            return;
        }
        categoryList.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        ((HomeScreen) categoryList.getContext()).openCategory(selected.category);
    }
}
