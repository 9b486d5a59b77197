package fenrelia.flower.iconPicker;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Column spans of IconPickerComplete's grid: each row spans what its item asks for, and -1 (or
 * no item) spans the whole width.
 */
class IconSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final IconPickerComplete activity;

    IconSpanSizeLookup(IconPickerComplete activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        IconPickerItem item = activity.adapter.getItem(position);
        if (item == null || item.getSpanSize() == -1) {
            return activity.spanCount;
        }
        return Math.min(item.getSpanSize(), activity.spanCount);
    }
}
