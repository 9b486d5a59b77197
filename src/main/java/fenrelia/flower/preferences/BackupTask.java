/*
 * Backs up the wallpaper and the app's data to a named file under .smartlauncher/backups on
 * external storage, and reports each step in a progress dialog. doInBackground runs the steps in
 * order and publishes integer codes. onProgressUpdate maps each code to a progress position, a
 * message or a follow-up dialog. The "isRestoring" preference is set true in onPreExecute and set
 * false again in onPostExecute. A backup named "_migrationSettings" counts as a migration and ends
 * by opening PrefEngine in another package.
 */
package fenrelia.flower.preferences;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.WindowHelper;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.io.File;

class BackupTask extends AsyncTask {
    /**
     * context and backupName are also read by DismissDialogListener2 when sharing the file.
     * migrating is written in doInBackground and read on the UI thread in onProgressUpdate.
     */
    ProgressDialog progressDialog;
    Context context;
    boolean migrating = false;
    String backupName;

    public BackupTask(Context context) {
        super();
        this.context = context;

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The first execute argument must be the backup file name as a String. A missing argument,
        // a null, or a non-String value throws here.
        backupName = (String) objects[0];

        if (backupName.equals("_migrationSettings")) {
            migrating = true;
        }
        //Saves wallpaper
        try {
            // Wallpaper step. Any exception is only logged, and the backup continues without the
            // wallpaper.
            publishProgress(new Integer[]{1});
            Drawable wallpaperDrawable = WallpaperManager.
                    getInstance(context).getDrawable();

            Bitmap b = GeneralTools.drawableToBitmap(wallpaperDrawable, 1024);
            GeneralTools.writeBitmapToFile(context, "wallpaper", b);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Saves preferences and app data
        try {
            // This is the only step whose failure ends the task. It publishes -1, which opens the
            // error dialog, and returns -1. mkdirs creates the backups folder when it is absent.
            publishProgress(new Integer[]{2});
            new File(Environment.getExternalStorageDirectory(), "./.smartlauncher/backups/")
                    .mkdirs();
            File file = new File(Environment.getExternalStorageDirectory(),
                    "./.smartlauncher/backups/" + backupName);
            GeneralTools.backupAppData(context, file);
        } catch (Exception e) {
            e.printStackTrace();
            publishProgress(new Integer[]{-1});
            return -1;
        }

        // Deletes the "wallpaper" files subdirectory. A failure here is only logged.
        try {
            publishProgress(new Integer[]{3});
            GeneralTools.deleteFilesSubdirectory(context, "wallpaper");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Code 4 switches the dialog to its finished state. Code 5 follows only for a migration
        // and leaves this screen.
        publishProgress(new Integer[]{4});

        if (migrating) {
            publishProgress(new Integer[]{5});
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Object result) {
        Integer code = (Integer) result;

        // Runs for both return values, so the flag is cleared after success and after error alike.
        PrefsHelper.putBooleanPref(context, "isRestoring", false);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is built once. It runs from 0 to 100 and cannot be cancelled by touch or
        // back. Its neutral Cancel button goes to MigrationDialogListener.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, WindowHelper.getDialogTheme());
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(context.getString(R.string.backupSavingPreferences));
            progressDialog.setMax(100);
            progressDialog.setOnCancelListener(new MigrationCancelListener(this));
            progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                    context.getString(android.R.string.cancel), new MigrationDialogListener(this));


            progressDialog.show();
        }

        // Set before doInBackground starts, so the flag is true for the whole backup.
        PrefsHelper.putBooleanPref(context, "isRestoring", true);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Every publishProgress call passes a one-element Integer[], so this cast and arr[0]
        // always hold.
        Integer[] arr = (Integer[]) values;
        int code = arr[0];
        switch (code) {
            case -1:
                progressDialog.dismiss();

                DialogBuilder alert = new DialogBuilder(context);
                alert.setTitleRes(R.string.errorTitle);
                alert.setMessage(context.getString(R.string.error));
                alert.setPositiveButton(context.getString(android.R.string.ok),
                        new OkButtonClickListener(this, alert));
                alert.show();
                break;
            case 1:
                progressDialog.setProgress(0);
                progressDialog.setMessage(context.getString(R.string.backupSavingPreferences));
                break;
            case 2:
                // Integer division: 100 / 3 is 33, and step 3 below shows 66.
                progressDialog.setProgress(100 / 3);
                progressDialog.setMessage(context.getString(R.string.backupSavingWallpaper));
                break;
            case 3:
                progressDialog.setProgress((100 / 3) * 2);
                progressDialog.setMessage(context.getString(R.string.backupFinishing));
                break;
            case 4:
                progressDialog.setProgress(100);
                progressDialog.setMessage(context.getString(R.string.backupStoredIn)
                        + "\n " + Environment.getExternalStorageDirectory() +
                        "/.smartlauncher/backups/");
                // Replaces the neutral Cancel with a button handled by DismissDialogListener,
                // titled Close. It then adds a positive Send button that shares the backup through
                // DismissDialogListener2. The dialog is already showing, so the Button views are
                // retitled, made visible and redrawn directly.
                progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                        context.getString(android.R.string.ok), new DismissDialogListener(this));

                Button btn = progressDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                btn.setText(context.getString(R.string.close));
                btn.invalidate();

                progressDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        context.getString(R.string.send),
                        new DismissDialogListener2(this));

                btn = progressDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btn.setText(context.getString(R.string.send));
                btn.setVisibility(View.VISIBLE);
                btn.invalidate();

                break;
            case 5:
                // Migration end. It opens PrefEngine in another package with endMigration set to
                // true, then finishes this screen, which requires the context to be an Activity.
                progressDialog.dismiss();
                Intent i = new Intent()
                        .setClassName("fenrelia.flowerpro", "fenrelia.flower.preferences" +
                                ".PrefEngine");
                i.putExtra("endMigration", true);
                context.startActivity(i);
                ((Activity) context).finish();
                break;
        }

        // During a migration every update ends by showing the restore-finished message, overriding
        // the step message set above.
        if (migrating) {
            progressDialog.setMessage(context.getString(R.string.restorefinished));
        }
    }
}
