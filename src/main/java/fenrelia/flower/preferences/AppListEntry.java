/*
 * A list row describing one app by label, icon and package name. It is built either from a
 * resolved activity or from values given directly. count() returns -1 for every entry.
 */
package fenrelia.flower.preferences;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import fenrelia.flower.AppContext;

class AppListEntry implements CountProvider {
    final String label;
    final Drawable icon;
    final String packageName;

    /**
     * Label and icon are loaded through the application-wide PackageManager from AppContext.
     * loadLabel returns a CharSequence, which is cast to String here.
     */
    AppListEntry(ResolveInfo resolveInfo) {
        PackageManager manager = AppContext.getInstance().getPackageManager();
        this.label = (String) resolveInfo.activityInfo.loadLabel(manager);
        this.icon = resolveInfo.activityInfo.loadIcon(manager);
        this.packageName = resolveInfo.activityInfo.packageName;
    }

    public AppListEntry(String name, String packageName, Drawable icon) {
        this.label = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    @Override
    public int count() {
        // Same value for every entry, whichever constructor built it.
        return -1;
    }
}
