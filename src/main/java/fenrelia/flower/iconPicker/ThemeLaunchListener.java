/*
 * Opens a picker when an icon-pack row is tapped; long presses do nothing. If the pack declares no
 * theme activity, it first tries the pack's own pick-icon activity. Otherwise, or if that start
 * fails, it opens the app's IconPicker activity with the package name. Either way, the result
 * returns to IconPickerComplete.
 */
package fenrelia.flower.iconPicker;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import fenrelia.compat.ItemTouchListener;
import fenrelia.flower.IconPicker;

import java.util.List;

class ThemeLaunchListener implements ItemTouchListener {
    final IconPickerAdapter adapter;

    ThemeLaunchListener(IconPickerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }

    @Override
    public void onItemClick(View v, int position) {
        IconPickerItem item = (IconPickerItem) adapter.items.get(position);
        // Only ResolveInfoItem rows act, and the adapter gives this listener only to those rows.
        if (item instanceof ResolveInfoItem) {
            String packageName = ((ResolveInfoItem) item).packageName;
            Intent i;

            IconPickerComplete iconPickerActivity = ((IconPickerComplete) adapter.context);
            i = new Intent().setPackage(packageName).setAction(Intent.ACTION_MAIN).addCategory
                    ("com.anddoes.launcher.THEME");
            List<ResolveInfo> apps = iconPickerActivity.getPackageManager().queryIntentActivities(
                    i, 0);
            // If the pack declares an activity with the com.anddoes.launcher.THEME category, the
            // pack's pick-icon activity is skipped and the in-app IconPicker opens.
            boolean hasApps = apps.size() > 0;
            if (!hasApps) {
                // startActivityForResult throws when nothing in the package handles the pick
                // action. The exception is swallowed and the in-app picker opens instead.
                try {
                    i = new Intent("org.adw.launcher.icons.ACTION_PICK_ICON");
                    i.setPackage(packageName);
                    iconPickerActivity.startActivityForResult(i, IconPickerComplete.REQUEST_ICON_PACK_PICKER);
                    return;
                } catch (Exception ignored) {
                }
            }
            // custom icon picker for the themes
            i = new Intent();
            i.setClass(iconPickerActivity, IconPicker.class);
            i.putExtra("packagename", packageName);
            // Both paths use request code REQUEST_ICON_PACK_PICKER.
            iconPickerActivity.startActivityForResult(i, IconPickerComplete.REQUEST_ICON_PACK_PICKER);
        }
    }
}
