/*
 * Restores launcher data from a zip archive while an indeterminate progress dialog is shown.
 * doInBackground checks that the archive holds a known shared-prefs entry and that no entry would
 * unpack outside the app data folder. It then closes the drawer manager, clears icons and the
 * files folder, unzips, renames the prefs file to match the running package and reapplies the
 * wallpaper. It returns 0 or -1, which onPostExecute shows as a finished message or an error
 * dialog. onPreExecute must run first, because it creates the dialog.
 */
package fenrelia.flower.preferences;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;
import fenrelia.flower.WindowHelper;
import fenrelia.smartdrawer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class RestoreBackupTask extends AsyncTask {
    /**
     * Folder path ending in "/"; the file name is appended to it directly.
     */
    String backupDir;
    Context context;
    String fileName;
    /**
     * Created in onPreExecute, then updated or dismissed in onPostExecute.
     */
    ProgressDialog progressDialog;

    public RestoreBackupTask(Context context, String fileName, String dir) {
        this.context = context;
        this.fileName = fileName;
        // With dir "/sdcard/Download" this gives "/sdcard/Download/". With null it gives the
        // external storage root + "/./.smartlauncher/backups/".
        this.backupDir = (dir != null ? new StringBuilder().append(dir).append("/") : new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/").append("./.smartlauncher/backups/")).toString();
    }

    /**
     * A backup is valid only if it contains shared prefs for the pro or the free package, or for
     * the running one. A missing, unreadable or empty zip is invalid.
     */
    private boolean isValidBackup(File f) {
        FileInputStream fi;
        try {
            fi = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            Log.e("BackupUtilities", "Error while checking backup file validity", e.fillInStackTrace());
            return false;
        }
        // Closing the zip stream in finally also closes fi, so the file is released however the
        // scan ends.
        ZipInputStream zi = new ZipInputStream(fi);
        try {
            // Entries are read in order and the first matching name ends the scan; reaching the
            // last entry with no match returns false.
            while (true) {
                ZipEntry ze = zi.getNextEntry();
                if (ze == null) {
                    return false;
                }
                if (ze.getName().equals("shared_prefs/fenrelia.flowerpro.xml")) {
                    return true;
                }
                if (ze.getName().equals("shared_prefs/fenrelia.flowerfree.xml")) {
                    return true;
                }
                if (ze.getName().equals("shared_prefs/" + context.getPackageName() + ".xml")) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("BackupUtilities", "Error while checking backup file validity", e.fillInStackTrace());
            return false;
        } finally {
            try {
                zi.close();
            } catch (IOException e) {
                Log.e("BackupUtilities", "Error while closing backup file", e);
            }
        }
    }

    /**
     * Checks, before anything is unpacked, that each entry's canonical path equals destDir or lies
     * under it. The separator suffix keeps a sibling folder such as /data/appX from counting as
     * inside /data/app. An entry like "../other/x" resolves outside and returns false. I/O errors
     * propagate to doInBackground, which returns -1.
     */
    private static boolean entriesStayInside(File zip, File destDir) throws IOException {
        String basePath = destDir.getCanonicalPath();
        String base = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        ZipInputStream zi = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry ze;
            while ((ze = zi.getNextEntry()) != null) {
                String path = new File(destDir, ze.getName()).getCanonicalPath();
                if (!path.equals(basePath) && !path.startsWith(base)) {
                    return false;
                }
            }
            return true;
        } finally {
            zi.close();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // "_migrationSettings" marks an old backup: its wallpaper is not reapplied, and the
        // archive is deleted from the backups folder after the restore.
        boolean isOldBackup = this.fileName.equals("_migrationSettings");
        try {
            File zip = new File(this.backupDir + this.fileName);
            // Both checks run before the drawer database is closed and anything is deleted, so a
            // rejected archive leaves the existing data in place.
            if (!isValidBackup(zip)) {
                return -1;
            }
            if (!entriesStayInside(zip, this.context.getFilesDir().getParentFile())) {
                return -1;
            }
            // The drawer manager is closed before the data folders are cleared and overwritten.
            AppContext.getDrawerManager().close();
            fenrelia.library.GeneralTools.deleteFilesSubdirectory(this.context, "icons/");
            File dataDir = this.context.getFilesDir();
            if (dataDir.isDirectory()) {
                // Only direct children of the files folder are deleted. delete() fails on a
                // non-empty subdirectory, which stays in place; icons/ is emptied by the call just
                // above.
                for (String s : dataDir.list()) {
                    new File(dataDir, s).delete();
                }
            }
            // Entries are extracted into the parent of the files folder, so "shared_prefs/x.xml"
            // ends up next to files/.
            fenrelia.library.GeneralTools.unzip(zip, this.context.getFilesDir().getParentFile());
            File fPrefs = new File(this.context.getFilesDir().getParentFile(), "./shared_prefs/fenrelia.flowerfree.xml");
            File pPrefs = new File(this.context.getFilesDir().getParentFile(), "./shared_prefs/fenrelia.flowerpro.xml");
            // The pro package takes the free prefs file under the pro name, and any other package
            // takes the pro file under the free name. This lets a backup from either package load
            // in the running one.
            if (this.context.getPackageName().equalsIgnoreCase("fenrelia.flowerpro")) {
                if (fPrefs.exists()) {
                    fPrefs.renameTo(pPrefs);
                    fPrefs.delete();
                }
            } else if (pPrefs.exists()) {
                pPrefs.renameTo(fPrefs);
                pPrefs.delete();
            }
            if (!isOldBackup) {
                try {
                    // The bitmap is read from the restored "wallpaper" file. Any failure is only
                    // printed, so the restore still returns 0.
                    WallpaperManager.getInstance(this.context).setBitmap(fenrelia.library.GeneralTools.loadBitmapFromFiles(this.context, "wallpaper"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isOldBackup) {
                new File(Environment.getExternalStorageDirectory(), "./.smartlauncher/backups/" + this.fileName).delete();
            }
            // ExitRunnable runs two seconds later on a new single-thread scheduler, and 0 reports
            // success.
            Executors.newSingleThreadScheduledExecutor().schedule(new ExitRunnable(), 2, TimeUnit.SECONDS);
            return 0;
        } catch (IOException e2) {
            e2.printStackTrace();
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setTitle(R.string.RestoreTitle);
        // result is the Integer boxed from doInBackground. On 0 the progress dialog stays open and
        // shows the finished text. On -1 it is replaced by an error dialog whose button only
        // dismisses it.
        if (((Integer) result).intValue() >= 0) {
            this.progressDialog.setMessage(this.context.getString(R.string.restorefinished));
        } else {
            this.progressDialog.dismiss();
            DialogBuilder errorDialog = new DialogBuilder(this.context);
            errorDialog.setTitleRes(R.string.errorTitle);
            errorDialog.setMessage(this.context.getString(R.string.restoreError));
            errorDialog.setPositiveButton(this.context.getString(17039370), new ReleaseDismissListener(this, errorDialog));
            errorDialog.show();
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs before doInBackground and creates the dialog that onPostExecute relies on.
        this.progressDialog = new ProgressDialog(this.context, WindowHelper.getDialogTheme());
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setTitle(R.string.RestoreTitle);
        this.progressDialog.show();
        super.onPreExecute();
    }
}
