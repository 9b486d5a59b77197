package fenrelia.flower.iconPicker;

import android.net.Uri;

/**
 * Header row of the icon picker (view type 1004) with a title; the selected header keeps the
 * plain background, the others get a separator.
 */
class CustomIconItem extends IconPickerItem {
    final String title;
    final boolean selected;

    CustomIconItem(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    @Override
    public Uri getIconUri() {
        return null;
    }

    @Override
    public String getLabel() {
        return title;
    }

    @Override
    public int getSpanSize() {
        return -1;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isChecked() {
        return false;
    }
}
