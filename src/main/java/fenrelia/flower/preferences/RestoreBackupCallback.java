/*
 * Routes the outcome of a permission request for a backup restore. A grant starts importBackup,
 * and a denial finishes the restore activity.
 */
package fenrelia.flower.preferences;

import fenrelia.compat.PermissionCallback;

class RestoreBackupCallback implements PermissionCallback {
    final ExportedActivities$RestoreBackup backup;

    RestoreBackupCallback(ExportedActivities$RestoreBackup restoreBackup) {
        this.backup = restoreBackup;
    }

    @Override
    public void onDenied() {
        this.backup.finish();
    }

    @Override
    public void onGranted() {
        this.backup.importBackup();
    }
}
