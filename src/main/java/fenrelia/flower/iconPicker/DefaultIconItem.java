package fenrelia.flower.iconPicker;

import android.net.Uri;

/**
 * Spacer row of the icon picker (view type 1003): a full-width gap that ignores taps.
 */
class DefaultIconItem extends IconPickerItem {

    @Override
    public Uri getIconUri() {
        return null;
    }

    @Override
    public String getLabel() {
        return "";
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
