package fenrelia.flower.preferences;

import android.widget.Toast;

import fenrelia.compat.PermissionCallback;
import fenrelia.smartdrawer.R;

/**
 * Answer to PrefMain's storage permission request for a backup: once granted, the backup goes on
 * through BackupManager; a denial shows a warning toast.
 */
class BackupPermissionCallback implements PermissionCallback {
    final PrefMain main;
    final BackupTask task;

    BackupPermissionCallback(PrefMain main, BackupTask task) {
        this.main = main;
        this.task = task;
    }

    @Override
    public void onGranted() {
        new BackupManager().performBackup(main, task);
    }

    @Override
    public void onDenied() {
        Toast.makeText(main, R.string.onPermissionDeniedWarning, Toast.LENGTH_LONG).show();
    }
}
