/*
 * Mirrors a compound button's checked state onto one drawer item's hidden flag through the drawer
 * manager: checking hides the app and unchecking shows it again.
 */
package fenrelia.flower.preferences;

import android.widget.CompoundButton;

import fenrelia.flower.AppContext;
import fenrelia.flower.drawer.DrawerItem;

class AppCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final DrawerItem app;
	AppCheckedChangeListener(HiddenAppsAdapter owner, DrawerItem app) {
		this.app = app;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppContext.getDrawerManager().setItemHidden(app, isChecked);
	}
}
