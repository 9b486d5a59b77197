/*
 * Applies the app icon picked from a list. It enables exactly one of four launcher activity
 * components and disables the other three, then stores the choice. It then shows an info dialog
 * whose OK button hands the chosen component, app label and icon id to InfoPanelClickListener. The
 * row position i indexes both the activity names and iconIds, so both must follow the order of the
 * list rows. The picker dialog passed in is dismissed last.
 */
package fenrelia.flower.preferences;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;

import fenrelia.compat.DialogBuilder;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

final class AlternateIconClickListener implements AdapterView.OnItemClickListener {
    final int[] iconIds;
    final DialogBuilder dialog;
    final Context context;

    AlternateIconClickListener(Context context, int[] iconIdentifiers,
                               DialogBuilder dialog) {
        this.context = context;
        this.iconIds = iconIdentifiers;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        PackageManager pm;
        String packageName = context.getPackageName();
        // Row position i must be 0 to 3 or the array lookups throw. For example, i = 2 enables the
        // third name and disables the other three. i = 0 goes back to the first entry.
        String[] activities = new String[]{
                "fenrelia.flower.HomeScreen",
                "fenrelia.flower.AlternateIcon1",
                "fenrelia.flower.AlternateIcon2",
                "fenrelia.flower.AlternateIcon3",
        };

        for (int j = 0; j < activities.length; j++) {
            pm = context.getPackageManager();

            if (j == i) {
                // DONT_KILL_APP keeps the process running while each component's enabled state
                // changes.
                pm.setComponentEnabledSetting(
                        new ComponentName(packageName, activities[j]),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            } else {
                pm.setComponentEnabledSetting(
                        new ComponentName(packageName, activities[j]),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }

        // The stored value is the row position itself, so reading "appIcon" later is only
        // meaningful while the list, activities and iconIds keep the same order.
        PrefsHelper.putIntPref(context, "appIcon", i);
        // This intent targets the component that was just enabled, not the old one. It travels to
        // InfoPanelClickListener with the label and iconIds[i].
        Intent removeIntent = new Intent().setClassName(packageName, activities[i]);
        String appLabel = context.getString(R.string.app_label);
        int iconId = iconIds[i];

        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle("Action required");
        builder.setMessage("Your old icon will be removed from its location. Find the new icon and move it again where you prefer.");
        builder.setPositiveButtonRes(android.R.string.ok, new InfoPanelClickListener(context,
                removeIntent, appLabel, iconId, builder));
        builder.show();

        dialog.dismiss();
    }
}
