/*
 * Launches the tapped shortcut-creating activity. The row's ResolveInfo in the owner task's
 * adapter supplies a package and class name, and a CREATE_SHORTCUT intent for them is started for
 * a result on the picker.
 */
package fenrelia.flower;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

class ShortcutActivityClickListener implements AdapterView.OnItemClickListener {
    final ShortcutLoadTask owner;
    final int position;

    ShortcutActivityClickListener(ShortcutLoadTask owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ActivityInfo activityInfo = ((ResolveInfo) owner.adapter.items.get(position)).activityInfo;
        // The request code is the position given to the constructor, not the tapped row index
        // passed to onItemClick.
        owner.picker.startActivityForResult(new Intent().setAction("android.intent.action.CREATE_SHORTCUT").setClassName(activityInfo.packageName, activityInfo.name), this.position);
    }
}
