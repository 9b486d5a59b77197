/*
 * Handles the choice made in an options dialog for a gesture preference. Choice 0 clears the
 * stored action and shows options[0] as the summary. Choice 1 opens a second dialog of built-in
 * action codes, trimmed and extended by device capability, and passes the pick to
 * ShortcutChoiceListener. Choices 2 and 3 open IntentPicker for a result. For a "doubleTap"
 * preference, PrefEngine.deactivateIntent is started after whatever choice was made.
 */
package fenrelia.flower;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;

import fenrelia.flower.preferences.PrefEngine;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class PreferenceActionClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final Preference preference;
    /**
     * options holds the first dialog's labels, and only options[0] is read here.
     */
    final String[] options;

    PreferenceActionClickListener(Context context, Preference preference, String[] options) {
        this.context = context;
        this.preference = preference;
        this.options = options;
    }

    public void onClick(DialogInterface dialog, int which) {
        Context context;
        switch (which) {
            case 0:
                // The key gets an empty value while key plus "Label" keeps the display text, so
                // the key "doubleTap" also writes "doubleTapLabel".
                PrefsHelper.putStringPref(this.context, preference.getKey(), "");
                PrefsHelper.putStringPref(this.context, new StringBuilder().append(preference.getKey()).append("Label").toString(), options[0]);
                preference.setSummary(options[0]);
                break;
            case 1:
                context = this.context;
                String key = preference.getKey();
                // Base action codes in display order; codes 13 and 14, if added below, go to the
                // end of the list.
                Integer[] actions = new Integer[]{Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(12), Integer.valueOf(11), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(8), Integer.valueOf(7), Integer.valueOf(10), Integer.valueOf(9)};
                List actionList = new ArrayList(Arrays.asList(actions));
                // Code 8 (recent apps) is dropped unless GeneralTools.isEnabled, and code 7
                // (toggle panel) unless supportsTogglePanel. Passing Integer objects makes these
                // remove(Object) calls, which drop by value rather than by index.
                if (!GeneralTools.isEnabled) {
                    actionList.remove(Integer.valueOf(8));
                }
                if (!GeneralTools.supportsTogglePanel) {
                    actionList.remove(Integer.valueOf(7));
                }
                // Code 13, a root variant of screen off, is added on rooted devices, and code 14
                // is added when the Google search app package is enabled.
                if (GeneralTools.isDeviceRooted()) {
                    actionList.add(Integer.valueOf(13));
                }
                if (GeneralTools.isPackageEnabled2(context, "com.google.android.googlequicksearchbox")) {
                    actionList.add(Integer.valueOf(14));
                }
                // availableActions and labels share indices, which lets the listener map a tapped
                // row back to its code.
                Integer[] availableActions = (Integer[]) actionList.toArray(new Integer[actionList.size()]);
                String[] labels = new String[availableActions.length];
                for (int i = 0; i < labels.length; i++) {
                    Integer action = availableActions[i];
                    // Any code not matched below keeps the label "unknown". The codes are
                    // distinct, so at most one check overwrites the label.
                    String string = action.intValue() == 0 ? context.getString(R.string.showappgrid) : "unknown";
                    if (action.intValue() == 1) {
                        string = context.getString(R.string.showwidgets);
                    }
                    if (action.intValue() == 2) {
                        string = context.getString(R.string.showstatusbar);
                    }
                    if (action.intValue() == 3) {
                        string = context.getString(R.string.hidestatusbar);
                    }
                    if (action.intValue() == 4) {
                        string = context.getString(R.string.showquickstart);
                    }
                    if (action.intValue() == 5) {
                        string = context.getString(R.string.hidequickstart);
                    }
                    if (action.intValue() == 8) {
                        string = context.getString(R.string.showrecentapps);
                    }
                    if (action.intValue() == 7) {
                        string = context.getString(R.string.showtogpanel);
                    }
                    if (action.intValue() == 6) {
                        string = context.getString(R.string.shownotpanel);
                    }
                    if (action.intValue() == 10) {
                        string = context.getString(R.string.menu_home);
                    }
                    if (action.intValue() == 9) {
                        string = context.getString(R.string.turnOffScreen);
                    }
                    if (action.intValue() == 11) {
                        string = context.getString(R.string.showSearch);
                    }
                    if (action.intValue() == 12) {
                        string = context.getString(R.string.startSearch);
                    }
                    if (action.intValue() == 13) {
                        string = context.getString(R.string.turnOffScreen) + "+ (ROOT)";
                    }
                    if (action.intValue() == 14) {
                        string = context.getString(R.string.googleNow);
                    }
                    labels[i] = string;
                }
                AlertDialog.Builder builder = GeneralTools.createDialogBuilder(context);
                builder.setItems(labels, new ShortcutChoiceListener(availableActions, context, key, labels, preference));
                builder.create().show();
                break;
            case 2:
                context = this.context;
                // Cases 2 and 3 both use request code 6326 and differ only in the "action" extra,
                // 7 or 8, which ShortcutPickerItemClickListener copies back into its result.
                Intent intent = new Intent(context, IntentPicker.class);
                intent.putExtra("action", 7);
                ((Activity) this.context).startActivityForResult(intent, 6326);
                break;
            case 3:
                context = this.context;
                intent = new Intent(context, IntentPicker.class);
                intent.putExtra("action", 8);
                ((Activity) this.context).startActivityForResult(intent, 6326);
                break;
        }
        // This runs for every value of which, even one outside 0 to 3, and any failure to start
        // the intent is only printed.
        if (preference.getKey().equals("doubleTap")) {
            try {
                this.context.startActivity(PrefEngine.deactivateIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
