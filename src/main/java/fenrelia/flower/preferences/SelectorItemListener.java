/*
 * Forwards taps and long presses on a selector row to whichever activity hosts the
 * ThemeSelectorAdapter. ThemeSelector gets onThemeItemClick or onInstalledItemClick with the
 * position read from itemSource, while LockscreenSelector gets onItemClick or onItemAction with
 * the callback's position. Any other host activity ignores the event.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.ClickableViewHolder;
import fenrelia.compat.ItemTouchListener;

class SelectorItemListener implements ItemTouchListener {
    final ThemeSelectorAdapter host;
    final ClickableViewHolder itemSource;

    SelectorItemListener(ThemeSelectorAdapter host, ClickableViewHolder itemSource) {
        this.host = host;
        this.itemSource = itemSource;
    }

    @Override
    public void onItemLongClick(View v, int position) {
        if (host.activity instanceof ThemeSelector){
            ((ThemeSelector) host.activity).onInstalledItemClick(itemSource.getPosition());
        }
        else if (host.activity instanceof LockscreenSelector){
            ((LockscreenSelector) host.activity).onItemAction(position);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if (host.activity instanceof ThemeSelector){
            ((ThemeSelector) host.activity).onThemeItemClick(itemSource.getPosition());
        }
        else if (host.activity instanceof LockscreenSelector){
            ((LockscreenSelector) host.activity).onItemClick(v, position);
        }
    }
}
