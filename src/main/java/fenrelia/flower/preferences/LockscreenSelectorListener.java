/*
 * Routes list touches to the adapter's activity, which must be a LockscreenSelector or the cast
 * throws: a tap calls onItemAction and a long press calls onItemClick, each with the position.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.ItemTouchListener;

class LockscreenSelectorListener implements ItemTouchListener {
    final ThemeSelectorAdapter holder;

    LockscreenSelectorListener(ThemeSelectorAdapter themeSelectorAdapter) {
        this.holder = themeSelectorAdapter;
    }

    @Override
    public void onItemClick(View view, int i) {
        ((LockscreenSelector) this.holder.activity).onItemAction(i);
    }

    @Override
    public void onItemLongClick(View view, int i) {
        ((LockscreenSelector) this.holder.activity).onItemClick(view, i);
    }
}
