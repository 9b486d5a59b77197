/*
 * Presents one launcher activity through a single set of getters, whether it came from a
 * LauncherActivityInfo or a ResolveInfo. Each constructor fills one of the two fields, and every
 * getter checks isFromLauncherApps to choose its source. ActivityInfoList.get and findActivity
 * create these wrappers.
 */
package fenrelia.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.ResolveInfo;

@SuppressLint("NewApi")
public class ActivityInfoWrapper {
    private ResolveInfo resolveInfo;
    private LauncherActivityInfo launcherInfo;
    public ActivityInfoWrapper(LauncherActivityInfo launcherInfo) {
        this.launcherInfo = launcherInfo;
    }

    public ActivityInfoWrapper(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    private boolean isFromLauncherApps() {
        return launcherInfo != null;
    }
    public String getClassName() {
        if (isFromLauncherApps())
            return launcherInfo.getName();
        else
            return  resolveInfo.activityInfo.name;
    }

    public ApplicationInfo getApplicationInfo() {
        if (isFromLauncherApps())
            return launcherInfo.getApplicationInfo();
        else
            return resolveInfo.activityInfo.applicationInfo;
    }

    /**
     * Reads the icon from the application info, so all activities of a package get the same id;
     * needs a wrapper built from a LauncherActivityInfo.
     */
    public int getIconRes() {
        if (isFromLauncherApps())
            return launcherInfo.getApplicationInfo().icon;
        else
            throw new NullPointerException();
    }

    /**
     * The LauncherApps path ignores ctx; the other path loads the activity label through ctx's
     * PackageManager.
     */
    public CharSequence getLabel(Context ctx) {
        if (isFromLauncherApps())
            return launcherInfo.getLabel();
        else
            return resolveInfo.activityInfo.loadLabel(ctx.getPackageManager());
    }

    public String getPackageName() {
        if (isFromLauncherApps())
            return launcherInfo.getApplicationInfo().packageName;
        else
            return resolveInfo.activityInfo.packageName;
    }

    /**
     * ResolveInfo entries carry no user, so they report getCurrentUserId, which is -1 below API
     * 17.
     */
    public int getUserId() {
        if (isFromLauncherApps())
            return launcherInfo.getUser().hashCode();
        else
            return ActivityInfoList.getCurrentUserId();
    }

    public boolean isValid() {
        return launcherInfo != null || resolveInfo != null;
    }

    @Override
    public String toString() {
        // For example "p: pkg a: pkg.Main u: " followed by the getUserId value.
        return ("p: " + getPackageName() + " a: " + getClassName() + " u: " + getUserId());
    }
}
