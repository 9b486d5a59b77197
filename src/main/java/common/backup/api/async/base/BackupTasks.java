package common.backup.api.async.base;

import android.os.AsyncTask;

/**
 * Starts backup tasks in the background.
 */
public class BackupTasks {
    /**
     * Runs the backup task with the name of the backup to write.
     */
    public static void createBackup(AsyncTask<String, ?, ?> task, String name) {
        c.b.a.a.b.a_2.executeOnPool(task, name);
    }
}
