/*
 * Represents a built-in icon source chosen by type. It supplies a fallback drawable, a label and,
 * for type 4, the drawer item's icon URI. The adapter lists enabled options (types 1 and 3) as
 * text rows. IconRequestItem builds preview URIs only for checked options (types 0, 2 and 4).
 */
package fenrelia.flower.iconPicker;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import fenrelia.flower.AppContext;
import fenrelia.flower.drawer.DrawerItem;
import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

/**
 * Built-in icon source. {@link #type} selects it: 0 the current theme, 1 the gallery,
 * 2 the original (not themed) icon, 4 the icon of the given drawer item.
 */
class IconSourceOption extends IconPickerItem {
    int type;
    /**
     * Set only by the two-argument constructor. Type 4 reads it in getDrawable2 and getIconUri, so
     * a type 4 option needs that constructor.
     */
    private DrawerItem drawer;

    IconSourceOption(int type) {
        this.type = type;
    }

    IconSourceOption(int type, DrawerItem drawer) {
        this.type = type;
        this.drawer = drawer;
    }

    /**
     * Types without a case, type 3 included, return null.
     */
    @Override
    public Drawable getDrawable2() {
        switch (type) {
            case 0:
                return GeneralTools.loadDrawableFromPackage("", "GlobalTheme",
                        AppContext.getInstance());
            case 1:
                return AppContext.getInstance().getResources().getDrawable(R.drawable.act_picture);
            case 2:
                return AppContext.getInstance()
                        .getResources().getDrawable(R.drawable.ic_placeholder);
            case 4:
                return new BitmapDrawable(AppContext.getInstance().getResources(),
                        drawer.loadIcon(true));
            default:
                return null;
        }
    }

    @Override
    public Uri getIconUri() {
        if (type == 4)
            return drawer.getIconUri();
        return null;
    }

    /**
     * Types 0, 3 and 4 share the default label and type 1 gets the gallery label. Type 2 and any
     * other type give an empty string.
     */
    @Override
    public String getLabel() {
        String result = null;
        switch (type) {
            case 0:
            case 3:
            case 4:
                result = AppContext.getInstance().getResources().getString(R.string.icon_default);
                break;
            case 1:
                result = AppContext.getInstance().getResources().getString(R.string.icon_gallery);
                break;
        }
        return result != null ? result : "";
    }

    @Override
    public int getSpanSize() {
        return -1;
    }

    @Override
    public boolean isEnabled() {
        return type == 1 || type == 3;
    }

    /**
     * Reduces to type 0, 2 or 4; the type != 1 and type != 3 checks never change the outcome.
     */
    @Override
    public boolean isChecked() {
        return type == 0 ||
                (type != 1 && (type == 2 ||
                        (type != 3 && type == 4))
                );
    }
}
