/*
 * Handles a choice in a shortcut list dialog, where the chosen index selects an entry in two
 * parallel arrays: an action id and a label. Most actions become an intent addressed to this app's
 * own package, with the action id as an extra. Action 9 first checks that a plugin package is
 * enabled and, if it is not, sends the user to its store page; if it is, the shared lock intent is
 * used. The intent's URI string is saved under the key, the label is saved under the key plus
 * "Label", and the label becomes the preference summary.
 */
package fenrelia.flower;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import fenrelia.flower.preferences.PrefEngine;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;

import util.ActivityErrors;

final class ShortcutChoiceListener implements DialogInterface.OnClickListener {
    final Integer[] actionIds;
    final Context context;
    final String prefKey;
    final String[] labels;
    final Preference preference;

    ShortcutChoiceListener(Integer[] actionIds, Context context, String prefKey, String[] labels, Preference preference) {
        this.actionIds = actionIds;
        this.context = context;
        this.prefKey = prefKey;
        this.labels = labels;
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String uri;
        Intent intent = new Intent();
        // Action 9 needs the extra tool plugin to be installed
        if (this.actionIds[which].intValue() == 9) {
            if (!GeneralTools.isPackageEnabled2(this.context, "fenrelia.smartlauncher.extratool")) {
                Toast.makeText(this.context, "You need to install this plugin to enable this shortcut", Toast.LENGTH_LONG).show();
                try {
                    this.context.startActivity(new Intent().setData(Uri.parse("market://details?id=fenrelia.smartlauncher.extratool")));
                } catch (Exception e) {
                    ActivityErrors.showError(this.context, 200);
                }
                // Nothing is saved when the plugin is missing, so the previous choice and summary
                // stay.
                return;
            }
            intent = PrefEngine.lockIntent;
        } else {
            intent.setPackage(this.context.getPackageName());
            intent.putExtra("slAction", this.actionIds[which]);
        }
        uri = intent.toUri(0);
        PrefsHelper.putStringPref(this.context, this.prefKey, uri);
        PrefsHelper.putStringPref(this.context, new StringBuilder().append(this.prefKey).append("Label").toString(), this.labels[which]);
        this.preference.setSummary(this.labels[which]);
        System.gc();
    }
}
