/*
 * Routes theme list touches to the adapter's activity, cast to ThemeSelector: a long press calls
 * onInstalledItemClick and a tap calls onThemeItemClick, each with the position. Another activity
 * type would throw ClassCastException.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.ItemTouchListener;

class ThemeItemListener implements ItemTouchListener {
    ThemeItemListener(ThemeSelectorAdapter selectorAdapter) {
        this.owner = selectorAdapter;
    }

    final ThemeSelectorAdapter owner;

    @Override
    public void onItemLongClick(View mView, int position) {
        ((ThemeSelector) owner.activity).onInstalledItemClick(position);
    }

    @Override
    public void onItemClick(View mView, int position) {
        ((ThemeSelector) owner.activity).onThemeItemClick(position);
    }
}
