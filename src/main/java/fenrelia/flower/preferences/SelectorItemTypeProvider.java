/*
 * Tells the selector's grid how many columns each item spans. That is the item's own count, or the
 * full column count when the item is missing or its count is -1.
 */
package fenrelia.flower.preferences;

import androidx.recyclerview.widget.GridLayoutManager;

class SelectorItemTypeProvider extends GridLayoutManager.SpanSizeLookup {
    final SelectorActivity activity;

    SelectorItemTypeProvider(SelectorActivity selectorActivity) {
        this.activity = selectorActivity;
    }

    @Override
    public int getSpanSize(int i) {
        int count;
        // For example, with 3 columns an item counting 1 fills one cell, while a null item or a
        // count of -1 takes all 3 as a full-width row.
        CountProvider countProvider = this.activity.adapter.getItem(i);
        if (countProvider == null) {
            count = this.activity.columns;
        } else {
            count = countProvider.count();
            if (count == -1) {
                count = this.activity.columns;
            }
        }
        return count;
    }
}
