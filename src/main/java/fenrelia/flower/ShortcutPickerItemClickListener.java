/*
 * Turns a tapped app in the intent picker into a launch shortcut result and closes the picker. The
 * item's package and class form a MAIN intent. Its name is taken from the app state's item for the
 * item's key when that lookup works.
 */
package fenrelia.flower;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import fenrelia.library.GeneralTools;

class ShortcutPickerItemClickListener implements AdapterView.OnItemClickListener {
    final IntentPicker picker;

    ShortcutPickerItemClickListener(IntentPicker picker) {
        this.picker = picker;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        String appLabel;
        IntentPickerItem intentPickerItem = (IntentPickerItem) picker.gridView.getAdapter().getItem(position);
        Intent action = new Intent().setClassName(intentPickerItem.packageName, intentPickerItem.className).setAction("android.intent.action.MAIN");
        // Any exception in the lookup, such as no item for the key, falls back to
        // GeneralTools.getAppLabel, with "Unknown" as its default.
        try {
            appLabel = AppContext.getInstance().appState.getItem(intentPickerItem.key).getText().toString();
        } catch (Exception e) {
            appLabel = GeneralTools.getAppLabel(AppContext.getInstance(), intentPickerItem.packageName, "Unknown");
        }
        Intent intent = new Intent();
        intent.putExtra("android.intent.extra.shortcut.INTENT", action);
        intent.putExtra("android.intent.extra.shortcut.NAME", appLabel);
        intent.putExtra("android.intentpicker.extrauserid", intentPickerItem.userId);
        intent.putExtra("action", picker.action);
        // The result carries the shortcut intent, its name, the user id and the picker's action.
        picker.setResult(Activity.RESULT_OK, intent);
        // Finishing hands the result to the activity that started the picker for a result.
        picker.finish();
    }
}
