/*
 * Click handler that asks the system ActivityManager to wipe this app's user data; the reset
 * dialog uses it as its confirm button.
 */
package fenrelia.recovery;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

final class ClearDataListener implements View.OnClickListener {
    final Context c;

    ClearDataListener(Context c) {
        this.c = c;
    }

    @Override
    public void onClick(View v) {
        ((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
    }
}
