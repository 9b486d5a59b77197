package fenrelia.flower.drawer;

import android.view.SoundEffectConstants;

/**
 * Plays the click sound of the category list, posted after a touch has selected a new category.
 */
class CategoryListClickSoundRunnable implements Runnable {
    final CategoryList categoryList;

    CategoryListClickSoundRunnable(CategoryList categoryList) {
        this.categoryList = categoryList;
    }

    @Override
    public void run() {
        categoryList.playSoundEffect(SoundEffectConstants.CLICK);
    }
}
