package lib.core.common.util.concurrent;

import android.os.AsyncTask;

/**
 * Runs tasks off the main thread.
 */
public class BackgroundExecutor {
    public static <P> void execute(AsyncTask<P, ?, ?> task) {
        c.b.a.a.b.a_2.executeOnPool(task);
    }
}
