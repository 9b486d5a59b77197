package fenrelia.flower.locker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import fenrelia.flower.Launch;
import fenrelia.flower.core.CatalogServer;
import fenrelia.flower.preferences.LockscreenSelector;
import fenrelia.smartdrawer.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import server.AppServer;

/** Lock-screen tests: a new process with the server stand-in, a lock screen chosen, a swipe. */
public final class LockScreens {
    private LockScreens() {
    }

    /** A new process whose server is the stand-in, with the mounted storage the lock screen shares and access to it. */
    public static AppServer newProcess() throws Exception {
        Launch.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return CatalogServer.pointApp(false);
    }

    /**
     * A lock-screen app asks the launcher to set it (action setSLOCKER, resolved as the system
     * does) and the user answers "Set" in the selector's dialog.
     */
    public static LockscreenSelector choose(String packageName, String activityName) {
        Application app = RuntimeEnvironment.getApplication();
        Intent ask = new Intent("fenrelia.smartlauncher.setSLOCKER").setPackage(app.getPackageName())
                .putExtra("package", packageName).putExtra("activityname", activityName);
        ResolveInfo selector = app.getPackageManager().resolveActivity(ask, 0);
        ask.setClassName(selector.activityInfo.packageName, selector.activityInfo.name);
        LockscreenSelector shown = Robolectric.buildActivity(LockscreenSelector.class, ask).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        return shown;
    }

    /** A finger put on the middle of view at, moved by (dx, dy) in two steps and lifted, as touched sees it. */
    public static void swipe(View touched, View at, float dx, float dy) {
        int[] on = new int[2];
        at.getLocationOnScreen(on);
        float x = on[0] + at.getWidth() / 2f;
        float y = on[1] + at.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] steps = {0, 0.5f, 1, 1};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, actions[i], x + dx * steps[i], y + dy * steps[i], 0);
            touched.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
