/*
 * Turns the checked options into one int of bit flags and closes the options dialog. It then
 * starts an ApplyThemeTask with that mask, the package name, the item id and the passed dialog.
 * The task runs as an AsyncTask off the UI thread.
 */
package fenrelia.flower.preferences;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;

import fenrelia.compat.DialogBuilder;
import fenrelia.library.GeneralTools;

final class BackupOptionsClickListener implements View.OnClickListener {
    final boolean allowBoth;
    final Context context;
    final CheckBox extraCheck;
    final DialogBuilder helper;
    final CheckBox iconCheck;
    final int itemId;
    final CheckBox labelCheck;
    final String packageName;
    final Dialog dialog;
    final CheckBox shadowCheck;

    BackupOptionsClickListener(CheckBox checkBox, CheckBox checkBox2, boolean z,
                               CheckBox checkBox3, CheckBox checkBox4, DialogBuilder dialogBuilder, Context context, String str, int i, Dialog dialog) {
        this.iconCheck = checkBox;
        this.labelCheck = checkBox2;
        this.allowBoth = z;
        this.extraCheck = checkBox3;
        this.shadowCheck = checkBox4;
        this.helper = dialogBuilder;
        this.context = context;
        this.packageName = str;
        this.itemId = i;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Collect the checked options as bit flags
        int i = 0;
        // Icon gives 4, label 16, the extra box 32 and shadow 8; for example, icon, label and
        // shadow checked give 4|16|8 = 28.
        int i2 = this.iconCheck.isChecked() ? 4 : 0;
        if (this.labelCheck.isChecked()) {
            i2 |= 16;
        }
        // With allowBoth false, the extra box adds nothing even when it is checked.
        if (this.allowBoth && this.extraCheck.isChecked()) {
            i2 |= 32;
        }
        if (this.shadowCheck.isChecked()) {
            i = 8;
        }
        int i3 = i2 | i;
        this.helper.dismiss();
        ApplyThemeTask applyThemeTask = new ApplyThemeTask(this.context, this.packageName, i3, this.itemId, this.dialog);
        // From API 14 the task goes to the shared thread pool; older levels use plain execute().
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            applyThemeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            applyThemeTask.execute(new Void[0]);
        }
    }
}
