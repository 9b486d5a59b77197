package fenrelia.flower.iconPicker;

import android.view.View;
import android.widget.Toast;

import fenrelia.compat.ItemTouchListener;

/**
 * Bound to the gallery option (type 1): a tap lets the user pick an image as the icon, a long
 * press only shows a hint.
 */
class GalleryListener implements ItemTouchListener {
    final IconPickerAdapter adapter;

    GalleryListener(IconPickerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemLongClick(View v, int position) {
        Toast.makeText(adapter.context, "Icon from gallery", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(View v, int position) {
        ((IconPickerComplete) adapter.context).pickFromGallery();
    }
}
