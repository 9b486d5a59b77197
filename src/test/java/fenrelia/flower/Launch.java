package fenrelia.flower;

import android.os.AsyncTask;
import java.util.concurrent.ThreadPoolExecutor;
import org.robolectric.shadows.ShadowLooper;

/** Lets the launcher's background start-up (AsyncTasks on the thread pool) and the main looper finish. */
public final class Launch {
    private Launch() {
    }

    /**
     * A device starts each launcher in a new process; tests share one, so the process-wide
     * singletons (the app's and LocalBroadcastManager's) are dropped before each start.
     */
    public static void newProcess() {
        // The native runtime looks up its java.nio classes once, on the thread that first hands it
        // a buffer; from a background thread of the app that lookup can fail and abort the JVM.
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
                .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        org.robolectric.util.ReflectionHelpers.setStaticField(LauncherState.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(RemoteConfig.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(
                androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
    }

    public static void settle(HomeScreen screen) throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 5) {
            ShadowLooper.idleMainLooper();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
        // lets the drawer's animations run to their end
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }
}
