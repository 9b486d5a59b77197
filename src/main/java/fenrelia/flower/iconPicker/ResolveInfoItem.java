package fenrelia.flower.iconPicker;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import fenrelia.flower.AppContext;

/**
 * An installed icon pack as an icon source: listed with its label and app icon, and asked for its
 * version of the icon in request rows.
 */
class ResolveInfoItem extends IconPickerItem {
    final ResolveInfo resolveInfo;
    final String packageName;

    ResolveInfoItem(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
        this.packageName = resolveInfo.activityInfo.packageName;
    }

    @Override
    public Drawable getDrawable2() {
        return resolveInfo.loadIcon(AppContext.getInstance().getPackageManager());
    }

    /**
     * The pack's icon as an android.resource URI, or null when it names no icon resource (then
     * getDrawable2 draws it).
     */
    @Override
    public Uri getIconUri() {
        int iconResource = resolveInfo.getIconResource();
        if (iconResource == 0) {
            return null;
        }
        return Uri.parse("android.resource://" + packageName + "/" + iconResource);
    }

    @Override
    public String getLabel() {
        PackageManager pm = AppContext.getInstance().getPackageManager();
        return String.valueOf(resolveInfo.loadLabel(pm));
    }

    @Override
    public int getSpanSize() {
        return -1;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isChecked() {
        return false;
    }
}
