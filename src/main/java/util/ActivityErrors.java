package util;

import android.content.Context;

/**
 * Tells the user that an activity could not be started.
 */
public class ActivityErrors {
    public static void showError(Context context, int code) {
        c.b.a.a.b.a_2.showErrorToast(context, code);
    }
}
