/*
 * Handles the option list for a theme item. Choosing the first option opens search in the theme
 * selector and fills the search box with the item's author. Other choices do nothing here.
 */
package fenrelia.flower.preferences;

import android.content.DialogInterface;
import android.widget.EditText;

import fenrelia.smartdrawer.R;

class SearchResetClickListener implements DialogInterface.OnClickListener {
    final ThemeItem item;
    final ThemeSelector selector;

    SearchResetClickListener(ThemeSelector themeSelector, ThemeItem themeItem) {
        this.selector = themeSelector;
        this.item = themeItem;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            this.selector.enterSearch();
            ((EditText) this.selector.findViewById(R.id.searchBox)).setText(this.item.author);
        }
    }
}
