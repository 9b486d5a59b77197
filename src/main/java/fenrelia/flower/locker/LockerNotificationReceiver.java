package fenrelia.flower.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A notification the notifier plugin hands to the lock screen: its extras (package, id, key, tag,
 * as the removeNotification broadcast gives them back, with count, text and remoteViews) become a
 * NotiInfo row of LockerActivity's notification list.
 */
class LockerNotificationReceiver extends BroadcastReceiver {
    final LockerActivity locker;

    LockerNotificationReceiver(LockerActivity locker) {
        this.locker = locker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotiListView list = locker.notificationList;
        NotiInfo info = new NotiInfo(list);
        info.packageName = intent.getStringExtra("package");
        info.id = intent.getIntExtra("id", 0);
        info.key = intent.getStringExtra("key");
        info.tag = intent.getStringExtra("tag");
        info.count = intent.getIntExtra("count", 0);
        info.text = intent.getCharSequenceExtra("text");
        info.remoteViews = intent.getParcelableExtra("remoteViews");
        int i = list.notifications.size() - 1;
        while (i >= 0 && (info.key == null || !info.key.equals(list.notifications.get(i).key))) i--;
        if (i >= 0) list.notifications.set(i, info);
        else list.notifications.add(info);
        list.adapter.notifyDataSetChanged();
    }
}
