/*
 * Holds one notification shown in the locker list, with an optional onRemove hook that runs when
 * the notification is dismissed.
 */
package fenrelia.flower.locker;

import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

class  NotiInfo {
    final NotiListView list;

    String packageName;
    int count;
    CharSequence text;
    Drawable icon;
    String key;
    String tag;
    int id;
    PendingIntent contentIntent;
    RemoteViews remoteViews;
    Runnable onRemove;

    public NotiInfo(NotiListView lst) {
        list = lst;
    }

    /**
     * If the package is not installed, icon keeps its old value. Since the adapter calls this
     * whenever icon is null, the lookup is tried again on every bind.
     */
    void setPackage(String pck) {
        packageName = pck;
        try {
            icon = list.getContext().getPackageManager().getApplicationIcon(pck);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
