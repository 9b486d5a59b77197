/*
 * Applies a pick from a list of theme packages. After dismissing the dialog, it turns the list
 * position into a package name: "" for the optional none entry, the app's own package for the
 * optional default entry, or the adapter item otherwise. It then uses themeKey to show global
 * theme options, apply a drawer theme or save the name under the key. A trailing other entry opens
 * the market page instead.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.core.AppListAdapter;
import fenrelia.library.PrefsHelper;

final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    final Context context;
    final DialogBuilder dialog;
    final AppListAdapter adapter;
    final String themeKey;

    ThemeItemClickListener(DialogBuilder dialogBuilder, Context context, AppListAdapter appListAdapter, String str) {
        this.dialog = dialogBuilder;
        this.context = context;
        this.adapter = appListAdapter;
        this.themeKey = str;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        boolean z = false;
        this.dialog.dismiss();
        String str = null;
        // list positions are shifted by the optional "none" and "default" entries
        int index = i;
        // For example, with both extra entries on, position 0 gives "", 1 gives the app's own
        // package, and 2 becomes index 0 into items.
        if (AppListAdapter.showNoneItem) {
            if (index == 0) {
                str = "";
            } else {
                index--;
            }
        }
        if (AppListAdapter.showDefaultItem) {
            // The str == null check stops a none pick at position 0 from also matching the default
            // entry. index then drops to -1 but is unused, since str is already set.
            if (index == 0 && str == null) {
                str = this.context.getPackageName();
            } else {
                index--;
            }
        }
        // The other entry is recognised from the raw position i, as the adapter's last row.
        if (this.adapter.showOtherItem && i == this.adapter.getCount() - 1) {
            z = true;
        }
        if (z) {
            Intent intent = new Intent("android.intent.action.VIEW", PrefMain.marketUri);
            try {
                this.context.startActivity(intent);
            } catch (Exception e) {
                // A failed market launch is reported with an error toast instead of propagating
                // the exception.
                common.ui.app.util.feedback.ErrorToasts.show(this.context, 202);
            }
            return;
        }
        if (str == null) {
            str = ((ResolveInfo) this.adapter.items.get(index)).activityInfo.packageName;
        }
        switch (this.themeKey) {
            case "GlobalTheme":
                ThemeSelector.showThemeOptions(this.context, str, 0);
                return;
            case "DrawerTheme":
                PrefEngine.applyDrawerTheme(this.context, str);
                return;
            default:
                // Any other key stores the package name directly as a string preference.
                PrefsHelper.putStringPref(this.context, this.themeKey, str);
                return;
        }
    }
}
