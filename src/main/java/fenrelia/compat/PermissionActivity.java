/*
 * Transparent activity that sends the user to the system overlay permission screen and reports the
 * result by broadcast. On API 23 and later without overlay permission, onCreate opens that
 * settings page for this package with request code 9001; otherwise it finishes at once. When the
 * settings screen returns, onActivityResult broadcasts ACTION_OVERLAY_PERMISSION_GRANT with a
 * boolean "granted" extra taken from canDrawOverlays, then finishes.
 */
package fenrelia.compat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

public class PermissionActivity extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String message = "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]";
        super.onActivityResult(requestCode, resultCode, data);
        // Code 9001 is only started on the API 23 path of onCreate, which canDrawOverlays
        // requires.
        if (requestCode == 9001) {
            Intent intent = new Intent("ACTION_OVERLAY_PERMISSION_GRANT");
            intent.putExtra("granted", Settings.canDrawOverlays(getBaseContext()));
            sendBroadcast(intent);
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate to take effect.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);

        new DialogBuilder(getBaseContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getBaseContext())) {
            Intent startsettings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(startsettings, 9001);

        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String message = "onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + permissions + "], grantResults = [" + grantResults + "]";
    }
}
