/*
 * Handles a VIEW intent that opens a Smart Drawer backup and asks the user to confirm before
 * restoring it. onCreate tags the intent with a section extra, then runs importBackup, which turns
 * the intent data into a readable file path. Content URIs are first copied into the cache, and
 * file URIs first need storage permission. If that permission is missing, the flow stops and
 * resumes through a PermissionHelper whose result is forwarded from onRequestPermissionsResult.
 * Otherwise a dialog names the backup, and its OK listener receives the file name and parent
 * directory.
 */
package fenrelia.flower.preferences;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import fenrelia.compat.DialogBuilder;
import fenrelia.compat.PermissionHelper;
import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

public class ExportedActivities$RestoreBackup extends PrefEngine {
    String backupPath;
    PermissionHelper permissionHelper;

    final void importBackup() {
        // Only VIEW intents do anything; any other action leaves the activity showing without a
        // dialog or toast.
        if (this.getIntent().getAction().compareTo("android.intent.action.VIEW") == 0) {
        	final Uri backup = this.getIntent().getData();
            final String scheme = this.getIntent().getScheme();
        	// Start from the URI's own path, which is used as-is for file URIs and for any scheme
        	// other than content.
        	String filePath = backup.getPath();
            if (scheme.compareTo("content") == 0) {
                try {
                    // Content URIs are copied into the cache so they can be read as a file; each
                    // opened backup replaces an earlier copy. When opening or copying throws, the
                    // backup is reported as invalid.
                    InputStream stream = this.getContentResolver().openInputStream(backup);
                    // The cache copy always has the same name, so the restore dialog then shows
                    // "backup.slbk" and its parent is the cache directory.
                    backupPath = this.getCacheDir() + "/backup.slbk";
                    try {
                        GeneralTools.copyStreamToFile(stream, backupPath);
                    } finally {
                        stream.close();
                    }
                    filePath = backupPath;
                } catch (Exception e) {
                    e.printStackTrace();
                    filePath = null;
                }
            }
            else if (scheme.compareTo("file") == 0) {
                boolean b = PermissionHelper.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                // Without storage permission no dialog is shown now; RestoreBackupCallback receives
                // the outcome of the request.
                if (!b) {
                    permissionHelper = new PermissionHelper();
                    permissionHelper.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", new RestoreBackupCallback(this));
                    return;
                }
            }
            if (filePath != null) {
                final DialogBuilder builder = new DialogBuilder(this);
                builder.setTitleRes(R.string.RestoreTitle);
                // The confirm listener gets the name and directory separately, e.g.
                // /sdcard/Backups/my.slbk gives "my.slbk" and "/sdcard/Backups".
                final File file = new File(filePath);
                final String backupName = file.getName();
                final String path = file.getParent();
                builder.setMessage(String.format(Locale.getDefault(), "This will wipe your current Smart Drawer configuration and will import the preferences contained in \"%s\". Do you want to proceed?", backupName));
                builder.setNegativeButtonRes(android.R.string.cancel, new RestoreBackupCancelListener(this));
                builder.setPositiveButtonRes(android.R.string.ok, new BackupRestoreClickListener(this, backupName, path));
                builder.show();
            }
            else {
                Toast.makeText(this, "Invalid backup", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    protected void onCreate(final Bundle bundle) {
        // The extra goes onto the intent before super.onCreate, so it is already present while the
        // base class is created.
        this.getIntent().putExtra("section", 5);
        super.onCreate(bundle);
        this.importBackup();
    }
    
    public void onRequestPermissionsResult(final int permissionId, final String[] array, final int[] array2) {
        super.onRequestPermissionsResult(permissionId, array, array2);
        if (permissionHelper != null) {
        	// The result is forwarded once, and the helper is dropped so later permission results
        	// not started by importBackup are not sent to it.
        	permissionHelper.onRequestPermissionsResult(permissionId, array2);
            permissionHelper = null;
        }
    }
}
