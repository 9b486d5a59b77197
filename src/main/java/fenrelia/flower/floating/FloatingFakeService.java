package fenrelia.flower.floating;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import fenrelia.flower.AppContext;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

/**
 * Keeps the floating entry to the app in step with its preferences: HomeScreen starts it, and the
 * floating bubble and gesture preferences call updateServiceState. It runs while one of them is on
 * and stops itself otherwise. While it runs it shows the bubble on SHOW_FLOATING (HomeScreen left)
 * and hides it on HIDE_FLOATING (HomeScreen back), when the bubble preference is on and drawing
 * over other apps is allowed.
 */
public class FloatingFakeService extends Service {
    static final String SHOW_FLOATING = "fenrelia.flower.floating.SHOW_FLOATING";
    static final String HIDE_FLOATING = "fenrelia.flower.floating.HIDE_FLOATING";

    private FloatingVisibilityReceiver receiver;
    private View bubble;

    /**
     * Starts or stops the service to match the USE_FLOATING_BUBBLE and USE_FLOATING_GESTURE
     * preferences.
     */
    public static void updateServiceState() {
        AppContext context = AppContext.getInstance();
        Intent intent = new Intent(context, FloatingFakeService.class);
        if (isWanted()) {
            context.startService(intent);
        } else {
            context.stopService(intent);
        }
    }

    static boolean isWanted() {
        AppContext context = AppContext.getInstance();
        return PrefsHelper.getBooleanPref(context, "USE_FLOATING_BUBBLE", false)
                || PrefsHelper.getBooleanPref(context, "USE_FLOATING_GESTURE", false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new FloatingVisibilityReceiver(this);
        IntentFilter filter = new IntentFilter(SHOW_FLOATING);
        filter.addAction(HIDE_FLOATING);
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isWanted()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    /**
     * Adds the bubble over other apps; a tap on it brings the launcher back.
     */
    void showBubble() {
        if (bubble != null || !PrefsHelper.getBooleanPref(this, "USE_FLOATING_BUBBLE", false)
                || !Settings.canDrawOverlays(this)) {
            return;
        }
        int size = GeneralTools.dpToPx(56f);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        ImageView view = new ImageView(this);
        view.setImageResource(R.drawable.ic_launcher);
        view.setOnClickListener(new BubbleClickListener(this));
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(view, params);
        bubble = view;
    }

    void hideBubble() {
        if (bubble != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(bubble);
            bubble = null;
        }
    }

    @Override
    public void onDestroy() {
        hideBubble();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
