/*
 * Checks runtime permissions and requests them, optionally after a rationale dialog, and reports
 * each result through a PermissionCallback. requestPermissions stores one request code and one
 * callback in fields. The activity must pass its onRequestPermissionsResult on to this helper so
 * that the stored callback is called. A newer request overwrites the pending one. The rationale
 * dialog's OK button leads to requestPermissions and its Cancel button to onDenied.
 */
package fenrelia.compat;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

public class PermissionHelper {
    int requestCode;
    PermissionCallback callback;

    public PermissionHelper() {

    }

    /**
     * Below API 23 permissions are granted at install time, so checkCallingOrSelfPermission
     * reflects the manifest.
     */
    public static boolean hasPermission(Activity activity, String permission) {
    	boolean hasPermission = true;

        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.M)) {
            hasPermission = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            hasPermission = activity.checkCallingOrSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }

    private void showRationale(final Activity activity, final String[] permissions, int rationale, final PermissionCallback callback) {
        String warning = activity.getString(R.string.SLneedsPermission);
        DialogBuilder dialog = new DialogBuilder(activity);
        dialog.setTitle(activity.getString(R.string.enableFeature));
        dialog.setMessage(activity.getString(rationale)
                + "\n\n" + warning);

        dialog.setPositiveButtonRes(android.R.string.ok, new PositiveClickListener(this, activity, permissions, callback, dialog));

        dialog.setNegativeButtonRes(android.R.string.cancel, new NegativeClickListener(this, callback, dialog));

        // Not cancelable, so back or an outside touch cannot close it; the user has to press OK or
        // Cancel.
        dialog.getDialog().setCancelable(false);

        dialog.show();
    }

    /**
     * Calls onGranted at once below API 23 or when the permission is held. Otherwise the rationale
     * dialog is shown, because on API 23 and later a missing permission always sets mustNotifyUse.
     * callback must not be null here.
     */
    public void requestPermissionWithRationale(final Activity activity, final String permission, final int rationale, final PermissionCallback callback) {
        final String[] permissions = new String[]{ permission };

        boolean isGranted = true;
        for (String p : permissions) {
            isGranted &= !GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.M) || hasPermission(activity, p);
        }

        if (isGranted || !GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.M)) {
            callback.onGranted();
        } else {
            boolean mustNotifyUse = false;
            for (String p : permissions) {
                mustNotifyUse |= GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.M) && !hasPermission(activity, p);
            }

            if (mustNotifyUse) {
                showRationale(activity, permissions, rationale, callback);
            } else {
                requestPermissions(activity, permissions, callback);
            }
        }
    }

    public boolean onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == this.requestCode && callback != null) {
            // An empty grantResults, as from an interrupted request, counts as denied; only the
            // first result is checked, which fits the single-permission requests made here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                callback.onGranted();
            } else {
                // Permission Denied
                callback.onDenied();
            }
            return true;
        }
        return false;
    }

    public void requestPermission(final Activity activity, final String permission, final PermissionCallback callback) {
        requestPermissions(activity, new String[]{permission}, callback);
    }

    public void requestPermissions(final Activity activity, final String[] permissions, final PermissionCallback callback) {
        if (GeneralTools.isApi23) {
            // The array's hash code becomes the request code that onRequestPermissionsResult
            // matches against.
            requestCode = permissions.hashCode();
            this.callback = callback;
            activity.requestPermissions(permissions, requestCode);
        } else if (callback != null) {
            callback.onGranted();
        }
    }
}
