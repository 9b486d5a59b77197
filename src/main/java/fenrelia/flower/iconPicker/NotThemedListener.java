/*
 * Handles taps on previews from the not-themed option (type 2). A long press shows a toast, and a
 * tap asks IconPickerComplete to return the current icon.
 */
package fenrelia.flower.iconPicker;

import android.view.View;
import android.widget.Toast;

import fenrelia.compat.ItemTouchListener;

class NotThemedListener implements ItemTouchListener {
    final IconPickerAdapter adapter;

    NotThemedListener(IconPickerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemLongClick(View v, int position) {
        Toast.makeText(adapter.context, "Not themed icon", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(View v, int position) {
        ((IconPickerComplete) adapter.context).returnCurrentIcon();
    }
}
