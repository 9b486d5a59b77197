/*
 * Acts on the confirm button of a dialog with two checkboxes: one applies a bubble theme and the
 * other an icon pack theme, both taken from a given package through PrefEngine. It then closes the
 * dialog and brings up this app's home screen.
 */
package fenrelia.flower.preferences;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;
import fenrelia.library.GeneralTools;

final class ApplyClickListener implements View.OnClickListener {
    final Activity activity;
    final DialogBuilder dialog;
    final CheckBox homeCheck;
    final String packageName;
    final CheckBox restoreCheck;

    ApplyClickListener(CheckBox checkBox, String str, Activity activity, CheckBox checkBox2, DialogBuilder dialogBuilder) {
        this.restoreCheck = checkBox;
        this.packageName = str;
        this.activity = activity;
        this.homeCheck = checkBox2;
        this.dialog = dialogBuilder;
    }

    @Override
    public void onClick(View view) {
        if (this.restoreCheck.isChecked()) {
            // An empty package name makes the bubble theme come from the activity's own package
            // instead.
            if (!this.packageName.equals("")) {
                PrefEngine.applyBubbleTheme(this.activity, this.packageName);
            } else {
                PrefEngine.applyBubbleTheme(this.activity, this.activity.getPackageName());
            }
        }
        if (this.homeCheck.isChecked()) {
            // The icon pack call gets the package name unchanged, without the empty-name fallback
            // used above.
            PrefEngine.applyIconPackTheme(this.activity, this.packageName);
        }
        this.dialog.dismiss();
        // The home screen is started only while the activity is non-null and not finishing.
        if (this.activity != null && !this.activity.isFinishing()) {
            Intent intent;
            GeneralTools.runGarbageCollector();
            // MAIN together with the HOME category asks for a home screen, and
            // FLAG_ACTIVITY_NEW_TASK lets it start as its own task.
            intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            // setPackage keeps the home intent within this app rather than offering other
            // launchers.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(AppContext.getInstance().getPackageName());
            this.activity.startActivity(intent);
            GeneralTools.runGarbageCollector();
        }
    }
}
