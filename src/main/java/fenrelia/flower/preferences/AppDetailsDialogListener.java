/*
 * Dialog button handler that opens the system app-details settings screen for this app's own
 * package, whichever button index was pressed.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

final class AppDetailsDialogListener implements DialogInterface.OnClickListener {

	final Context context;

	AppDetailsDialogListener(Context context) {
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		
			// Builds a package:<name> URI, which the details settings action uses to pick the app
			// to show.
			Uri packageURI = Uri.parse("package:" + context.getPackageName());

			// Open the settings for this app
			Intent intent = new Intent(
					Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
			context.startActivity(intent);
			

	}

}
