/*
 * Applies chosen parts of a theme package in the background under a horizontal progress dialog,
 * then either shows a supplied result dialog or relaunches the home screen. The flags bitmask
 * picks the steps: 32 checks wallpaper resources, 4 stores the global theme and clears search bar
 * and folder overrides, 2 applies bubble styling, 16 copies the theme font and 8 applies the
 * theme's icon pack. onPreExecute builds the dialog and pre-advances it for skipped steps.
 * doInBackground reports steps through publishProgress, which onProgressUpdate forwards to
 * updateProgress on the UI thread. Each flagged step is skipped once the task is cancelled.
 */
package fenrelia.flower.preferences;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import fenrelia.flower.AppContext;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

public class ApplyThemeTask extends AsyncTask<Void, Integer, Integer> {
    /**
     * Used only by the flag 2 step: 1 clears the stored bubble settings, 2 writes a fixed preset,
     * and any other value only applies the bubble theme.
     */
    int mode;
    /**
     * Created in onPreExecute and dismissed by onPostExecute or RestartHomeRunnable;
     * updateProgress tolerates it still being null.
     */
    ProgressDialog progressDialog;
    /**
     * When non-null, this is shown at the end instead of restarting the home screen.
     */
    Dialog resultDialog;
    final int flags;
    final Context context;
    String packageName = null;

    ApplyThemeTask(Context context, String packageName, int flags, int num, Dialog dialog) {
        this.context = context;
        this.packageName = packageName;
        this.flags = flags;
        this.mode = num;
        this.resultDialog = dialog;
    }

    /**
     * Each call advances the bar 25 points toward the max of 100, and the value picks the message;
     * value 3 sets no message of its own.
     */
    protected void updateProgress(Integer... values) {
        if (this.progressDialog != null) {
            // Example: flags 4|8 without 32 make onPreExecute advance once for the skipped
            // wallpaper step (25), then values 0, 2 and the final 3 bring the bar to 50, 75 and
            // 100.
            int progress = this.progressDialog.getProgress() + 25;
            this.progressDialog.setProgress(progress);
            switch (values[0]) {
                case 0:
                    this.progressDialog.setMessage(this.context.getString(R.string.applyingTheme));
                    break;
                case 1:
                    this.progressDialog.setMessage(this.context.getString(R.string.settingWallpaper));
                    break;
                case 2:
                    this.progressDialog.setMessage(this.context.getString(R.string.applyingIconpack));
                    break;
            }
            // Only an exact total of 100 swaps in the finishing text and replaces the negative
            // button with a plain OK that has no listener.
            if (progress == 100) {
                this.progressDialog.setMessage(this.context.getString(R.string.backupFinishing));
                this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getString(android.R.string.ok),
                        (DialogInterface.OnClickListener) null);
            }
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Runs when flag 32 is set and the task isn't cancelled; the same negated form guards
        // every step below.
        if (!((this.flags & 32) == 0 || isCancelled())) {
            // The notice is only shown when the theme's wallpaper resources can be read
            boolean resourcesChecked = false;
            try {
                Resources themeResources = this.context.getPackageManager().getResourcesForApplication(this.packageName);
                // getIdentifier returns 0 when there is no "wall0" drawable. In that case the
                // "wallpapers" array is read, and a missing or empty array throws to the outer
                // catch, leaving resourcesChecked false. A missing "default_wallpaper" string is
                // swallowed by the inner catch.
                if (themeResources.getIdentifier("wall0", "drawable", this.packageName) == 0) {
                    try {
                        themeResources.getString(themeResources.getIdentifier("default_wallpaper", "string", this.packageName));
                    } catch (Exception e) {
                    }
                    String firstWallpaper = themeResources.getStringArray(
                            themeResources.getIdentifier("wallpapers", "array", this.packageName))[0];
                }
                resourcesChecked = true;
            } catch (Exception e) {
            }
            // The notice is a toast, so it is shown on the UI thread (onProgressUpdate)
            if (resourcesChecked) {
                publishProgress(1);
            } else {
                // Value 3 still advances the bar by 25 but shows no toast.
                publishProgress(3);
            }
        }
        if (!((this.flags & 4) == 0 || isCancelled())) {
            // The message is posted before the preferences are written.
            publishProgress(0);
            PrefsHelper.putStringPref(this.context, "GlobalTheme", this.packageName);
            // These keys are removed outright rather than set to new values.
            PrefsHelper.removePref(this.context, "searchbarTint");
            PrefsHelper.removePref(this.context, "folderBackgroundColorH");
            PrefsHelper.removePref(this.context, "searchbarDividerColor");
            PrefsHelper.removePref(this.context, "searchbarTextColor");
            PrefsHelper.removePref(this.context, "searchBarBackground");
            PrefsHelper.removePref(this.context, "searchBarTheme");
        }
        if (!((this.flags & 2) == 0 || isCancelled())) {
            // The bubble theme is applied first, then mode adjusts the stored bubble settings
            // using the application-wide context from AppContext, not the task's context.
            PrefEngine.applyBubbleTheme(this.context, this.packageName);
            if (this.mode == 1) {
                // Mode 1 deletes the BubbleBitmap files subdirectory along with the bubble, design
                // and clock gravity keys.
                GeneralTools.deleteFilesSubdirectory(AppContext.getInstance(), "BubbleBitmap");
                PrefsHelper.removePref(AppContext.getInstance(), "BubbleBitmap");
                PrefsHelper.removePref(AppContext.getInstance(), "BubblePadding");
                PrefsHelper.removePref(AppContext.getInstance(), "BubbleOriginalPadding");
                PrefsHelper.removePref(AppContext.getInstance(), "FlowerDesign");
                PrefsHelper.removePref(AppContext.getInstance(), "clockGravity");
            } else if (this.mode == 2) {
                // Mode 2 deletes the same files but then writes fixed values, including 5 quick
                // start columns and 10 for both paddings.
                GeneralTools.deleteFilesSubdirectory(AppContext.getInstance(), "BubbleBitmap");
                PrefsHelper.putStringPref(AppContext.getInstance(), "BubbleBitmap", "noBackground");
                PrefsHelper.putIntPref(AppContext.getInstance(), "BubblePadding", 10);
                PrefsHelper.putIntPref(AppContext.getInstance(), "quickStartColumns", 5);
                PrefsHelper.putIntPref(AppContext.getInstance(), "BubbleOriginalPadding", 10);
                PrefsHelper.putIntPref(AppContext.getInstance(), "FlowerDesign", 1);
                PrefsHelper.putIntPref(AppContext.getInstance(), "clockGravity", 51);
            }
        }
        if (!((this.flags & 16) == 0 || isCancelled())) {
            String fontLabel;
            boolean done = false;
            try {
                // A thrown exception counts as failure and leaves done false.
                done = GeneralTools.copyThemeFont(this.context, this.packageName);
            } catch (Exception e) {
            }
            // The label is "From " plus the app label only when the copy succeeded and the theme
            // isn't this app itself; for example, a successful copy from a package labelled X
            // stores "From X". Otherwise the defaults string is stored.
            if (done && !this.packageName.equals(this.context.getPackageName())) {
                StringBuilder sb = new StringBuilder();
                sb.append("From ");
                sb.append(GeneralTools.getAppLabel(this.context, this.packageName, this.packageName));
                fontLabel = sb.toString();
            } else {
                fontLabel = this.context.getString(R.string.defaults);
            }
            PrefsHelper.putStringPref(this.context, "SystemFont", fontLabel);
        }
        if (!((this.flags & 8) == 0 || isCancelled())) {
            // The message is posted before the icon pack lookup, so it is on screen while that
            // runs.
            publishProgress(2);
            String iconPackPackage = PrefEngine.getIconPackPackage(this.context, this.packageName);
            PrefEngine.applyIconPackTheme(this.context, iconPackPackage);
        }
        // This call has no guard, so it advances the bar even after cancellation.
        publishProgress(3);
        return Integer.valueOf(0);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // With a result dialog, the progress dialog is dismissed (errors are only printed) and the
        // result is shown. Otherwise dismissal and the home restart are left to
        // RestartHomeRunnable, posted one second later.
        if (this.resultDialog != null) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.resultDialog.show();
        } else {
            // new Handler() binds to the calling thread's looper, which for onPostExecute is the
            // UI thread.
            new Handler().postDelayed(new RestartHomeRunnable(this), 1000);
            super.onPostExecute(integer);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onPreExecute() {
        // Setup runs once; an existing progressDialog skips everything here, including the
        // pre-advances.
        if (this.progressDialog == null) {

            // The dialog theme depends on API level: Material light on Lollipop and up, style
            // argument 3 on Honeycomb and up, and the default otherwise.
            if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                this.progressDialog = new ProgressDialog(this.context, android.R.style.Theme_Material_Light_Dialog);
            } else if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
                this.progressDialog = new ProgressDialog(this.context, 3);
            } else {
                this.progressDialog = new ProgressDialog(this.context);
            }

            // Back can't dismiss the dialog; its negative button is wired to a
            // CancelTaskDialogListener given this task.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.progressDialog.setMessage(this.context.getString(R.string.applyingTheme));
            this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getString(17039360), new CancelTaskDialogListener(this));
            this.progressDialog.setMax(100);
            this.progressDialog.show();
            // Each step that doInBackground will not report advances the bar now, so flags 32, 8
            // and 4 together account for four quarters. Flags 2 and 16 post no progress and aren't
            // counted.
            if ((this.flags & 32) == 0) {
                updateProgress(new Integer[]{1});
            }
            if ((this.flags & 8) == 0) {
                updateProgress(new Integer[]{2});
            }
            if ((this.flags & 4) == 0) {
                updateProgress(new Integer[]{0});
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer[] progress) {
        updateProgress((Integer[]) progress);
        if (progress[0] == 1) {
            Toast.makeText(this.context, "Method removed", Toast.LENGTH_SHORT).show();
        }
    }
}
