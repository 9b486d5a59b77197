package fenrelia.flower.preferences;

import java.security.Permission;
import org.robolectric.shadows.ShadowLooper;

/**
 * After a restore the app ends its process (System.exit) to start again on the restored data.
 * The tests share one JVM, so while a restore runs this catches that exit instead, and the next
 * start reads the restored settings from their file, as a new process would.
 */
final class BackupRestoreProcess extends SecurityManager {
    private volatile int exitStatus = -1;

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkExit(int status) {
        exitStatus = status;
        throw new SecurityException("the test keeps the process");
    }

    /** Runs the restore step, then waits for the app's exit (up to 5 s); returns its status or -1. */
    @SuppressWarnings("removal")
    static int exitAfter(Runnable restore) throws InterruptedException {
        BackupRestoreProcess catcher = new BackupRestoreProcess();
        System.setSecurityManager(catcher);
        try {
            restore.run();
            long end = System.currentTimeMillis() + 5000;
            while (catcher.exitStatus < 0 && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        } finally {
            System.setSecurityManager(null);
        }
        return catcher.exitStatus;
    }

    /** Drops the process's cached settings, so the next read loads them from their file. */
    static void newProcess() throws ClassNotFoundException {
        org.robolectric.util.ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
    }
}
