/*
 * Saves the drawer animation value picked in a list dialog, then closes the dialog.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.DialogInterface;

import fenrelia.library.PrefsHelper;

final class DrawerAnimationDialogListener implements DialogInterface.OnClickListener {

	final Context context;
	final int[] drawerValues;

	DrawerAnimationDialogListener(Context context, int[] drawerValues) {
		this.context = context;
		this.drawerValues = drawerValues;
	}

	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row and indexes drawerValues directly, so the array must follow the
		// dialog's item order.
		PrefsHelper.putIntPref(context, "DrawerAnimation", drawerValues[which]);
		dialog.cancel();
	}

}
