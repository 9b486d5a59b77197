package common.ui.app.util.feedback;

import android.content.Context;

/**
 * Short error messages with a code.
 */
public class ErrorToasts {
    public static void show(Context context, int code) {
        c.b.a.a.b.a_2.showErrorToast(context, code);
    }
}
