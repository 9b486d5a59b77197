package fenrelia.flower.iconPicker;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * One row of the icon picker (IconPickerAdapter): a source of icons, a request for one icon, a
 * header or a spacer.
 */
public abstract class IconPickerItem {

    /**
     * The drawable shown for the row when it has no icon URI; null when it has none of its own.
     */
    public Drawable getDrawable2() {
        return null;
    }

    /**
     * The URI the row's icon is loaded from, or null.
     */
    public abstract Uri getIconUri();

    public abstract String getLabel();

    /**
     * Columns of the picker grid the row spans; -1 for the whole row.
     */
    public abstract int getSpanSize();

    /**
     * Whether the row is listed among the sources after the icon-pack header.
     */
    public abstract boolean isEnabled();

    /**
     * Whether a request for this source builds its own icon URI.
     */
    public abstract boolean isChecked();
}
