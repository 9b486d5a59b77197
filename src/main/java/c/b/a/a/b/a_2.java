package c.b.a.a.b;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.lang.reflect.Field;

import fenrelia.smartdrawer.R;

/**
 * Small shared helpers: running a task in the background, showing an error code, and finding a
 * field by reflection.
 */
public class a_2 {
    /**
     * Runs the task on the shared thread pool, so tasks run side by side.
     */
    @SafeVarargs
    public static <P> AsyncTask<P, ?, ?> executeOnPool(AsyncTask<P, ?, ?> task, P... params) {
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Shows a short toast with the error text and the code, e.g. "Error 100".
     */
    public static void showErrorToast(Context context, int code) {
        Toast.makeText(context, context.getString(R.string.error) + " " + code, Toast.LENGTH_SHORT).show();
    }

    /**
     * The field of that name, declared by the class or the nearest superclass that has it.
     */
    public static Field findDeclaredField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
