/*
 * Forwards touches to the adapter's activity, which must be a ThemeSelector or the cast throws: a
 * tap calls onIconsItemClick and a long press calls showIconsMenu, each with the position.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.ItemTouchListener;

class ThemeSelectorListener implements ItemTouchListener {
    final ThemeSelectorAdapter holder;

    ThemeSelectorListener(ThemeSelectorAdapter themeSelectorAdapter) {
        this.holder = themeSelectorAdapter;
    }

    @Override
    public void onItemClick(View view, int i) {
        ((ThemeSelector) this.holder.activity).onIconsItemClick(i);
    }

    @Override
    public void onItemLongClick(View view, int i) {
        ((ThemeSelector) this.holder.activity).showIconsMenu(i);
    }
}
