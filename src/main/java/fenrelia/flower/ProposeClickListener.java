/*
 * Click handler for a dialog button. It opens the pro version for the package, logs an event named
 * after the package with result2 set to "Ok", dismisses the dialog, and sets the proposeSL3 pref
 * to false.
 */
package fenrelia.flower;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import fenrelia.library.PrefsHelper;

final class ProposeClickListener implements View.OnClickListener {
	final Context context;
	final String packageName;
	final Dialog dialog;
	
	ProposeClickListener(Context context, String packageName, Dialog dialog) {
		this.context = context;
		this.packageName = packageName;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		WindowHelper.openProVersion (context, packageName);
		
		Analytics.logEventParam (packageName, "result2", "Ok");
		
		dialog.dismiss();
		PrefsHelper.putBooleanPref(context, "proposeSL3", false);		
	}
}
