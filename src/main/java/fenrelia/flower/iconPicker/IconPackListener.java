/*
 * Handles taps on preview cells whose source is an icon pack. A long press shows the pack's label
 * as a toast, and a tap passes the pack's package name to
 * IconPickerComplete.returnIconFromPackage.
 */
package fenrelia.flower.iconPicker;

import android.view.View;
import android.widget.Toast;

import fenrelia.compat.ItemTouchListener;

class IconPackListener implements ItemTouchListener {
    final IconPickerAdapter adapter;

    IconPackListener(IconPickerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemLongClick(View v, int position) {
        IconPickerItem item = (IconPickerItem) adapter.items.get(position);
        if (item instanceof IconRequestItem) {
            String toast;
            toast = ((IconRequestItem) item).source.getLabel();
            Toast.makeText(adapter.context, toast, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        IconPickerItem item = (IconPickerItem) adapter.items.get(position);
        if (item instanceof IconRequestItem) {
            // The adapter attaches this listener only to requests whose source is not an
            // IconSourceOption, so the source is taken to be a ResolveInfoItem here.
            String packageName = ((ResolveInfoItem)
                    ((IconRequestItem) item).source).packageName;
            ((IconPickerComplete) adapter.context).returnIconFromPackage(packageName);
        }
    }
}
