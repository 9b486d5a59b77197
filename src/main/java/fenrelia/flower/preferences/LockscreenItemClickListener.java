/*
 * Handles the options list shown for one lockscreen package. The dialog is dismissed first, then
 * the clicked row picks the action: row 0 launches the stored activity of that package with a
 * noDelay extra, rows 1 and 2 open the package's lockscreen preferences screen, and row 3 asks the
 * system to uninstall the package. Other rows do nothing beyond closing the dialog.
 */
package fenrelia.flower.preferences;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.WindowHelper;

class LockscreenItemClickListener implements AdapterView.OnItemClickListener {
    final String activityName;
    final DialogBuilder dialog;
    final String packageName;
    final LockscreenSelector selector;

    LockscreenItemClickListener(LockscreenSelector lockscreenSelector, DialogBuilder dialogBuilder, String str, String str2) {
        this.selector = lockscreenSelector;
        this.dialog = dialogBuilder;
        this.packageName = str;
        this.activityName = str2;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.dialog.dismiss();
        if (i == 0) {
            Intent intent = new Intent();
            intent.setClassName(this.packageName, this.activityName);
            intent.putExtra("noDelay", true);

            WindowHelper.startIntentChecked(this.selector, intent, -1);
        } else if (i == 1 || i == 2) {
            // The custom action is limited to the given package; when no activity there handles
            // it, startActivity throws and a short error toast is shown instead.
            Intent preferencesIntent = new Intent("fenrelia.smartlauncher.lockscreenpreferences").setPackage(this.packageName);
            try {
                this.selector.startActivity(preferencesIntent);
            } catch (Exception e) {
                Toast.makeText(this.selector, "Error, lockscreen preference activity", Toast.LENGTH_SHORT).show();
            }
        } else if (i == 3) {
            // The uninstall row does nothing when the package is this app's own.
            if (this.selector.getPackageName().equals(this.packageName)) {
                return;
            }
            Uri uri = Uri.parse("package:" + this.packageName);
            Intent intent2 = new Intent("android.intent.action.DELETE", uri);
            this.selector.startActivity(intent2);
        }
    }
}
