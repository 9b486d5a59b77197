/*
 * Dialog button handler that appends url to PrefEngine.storeUrlPrefix, starts a view of that
 * address from context, then cancels the dialog. url is a suffix, not a full link.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlDialogListener implements DialogInterface.OnClickListener {
	final String url;
	final Context context;
	OpenUrlDialogListener(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent marketIntent = new Intent().setData(Uri.parse(PrefEngine.storeUrlPrefix + url));
		// If no activity handles the URI, startActivity throws before the dialog is cancelled.
		context.startActivity(marketIntent);
		dialog.cancel();
	}
}
