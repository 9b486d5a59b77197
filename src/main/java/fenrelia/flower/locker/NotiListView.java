package fenrelia.flower.locker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification list of the lock screen: shows its NotiInfo entries through NotiListAdapter,
 * and a sideways swipe on a row dismisses that notification (SwipeDismissTouchListener).
 */
public class NotiListView extends ListView {
    final List<NotiInfo> notifications = new ArrayList<>();
    final NotiListAdapter adapter;

    public NotiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new NotiListAdapter(this);
        setAdapter(adapter);
        setOnTouchListener(new SwipeDismissTouchListener(this, new NotiDismissCallback(this)));
    }
}
