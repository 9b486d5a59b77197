/*
 * Identifies one launcher activity by package, class and user, so the synchronizer can sort lists
 * and compare them by value. equals and compareTo use the same three fields, so keys that compare
 * to zero are also equal.
 */
package fenrelia.flower.core;

import android.annotation.TargetApi;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

public class ActivityKey implements Comparable {
    public String className;
    public String packageName;
    public Integer userId;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActivityKey(AppListSynchronizer synchronizer, LauncherActivityInfo activity) {
        this.packageName = activity.getApplicationInfo().packageName;
        this.className = activity.getName();
        // The hash code of the profile's UserHandle is used as the user id. It must equal the
        // userid stored in the database, or the diff sees one removed and one added activity.
        this.userId = Integer.valueOf(activity.getUser().hashCode());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActivityKey(AppListSynchronizer synchronizer, ResolveInfo info) {
        this.packageName = info.activityInfo.packageName;
        this.className = info.activityInfo.name;
        // Every activity found through PackageManager gets user 0.
        this.userId = Integer.valueOf(0);
    }

    public ActivityKey(AppListSynchronizer synchronizer, String pkgname, String classname, int user) {
        this.packageName = pkgname;
        this.className = classname;
        this.userId = Integer.valueOf(user);
    }

    @Override
    public int compareTo(Object other) {
        ActivityKey a = (ActivityKey) other;
        int res = this.packageName.compareTo(a.packageName);
        if (res == 0) {
            res = this.className.compareTo(a.className);
            if (res == 0) {
                return this.userId.compareTo(a.userId);
            }
        }
        return res;
    }

    @Override
    public boolean equals(Object o) {
        boolean z = false;
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActivityKey)) {
            return false;
        }
        ActivityKey ak = (ActivityKey) o;
        if (this.packageName.equals(ak.packageName) && this.className.equals(ak.className) && this.userId.equals(ak.userId)) {
            z = true;
        }
        return z;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(this.packageName);
        sb.append("/");
        sb.append(this.className);
        sb.append(" ");
        sb.append(this.userId);
        return sb.toString();
    }
}
