/*
 * Opens a theme's store listing from a dialog button, using the intent
 * SelectorActivity.buildMarketIntent builds from url. Any launch failure shows a "Market not
 * found" toast, and the dialog is dismissed either way.
 */
package fenrelia.flower.preferences;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;

class MarketClickListener implements View.OnClickListener {
	final DialogBuilder callback;
	final String url;
	MarketClickListener(ThemeSelector owner, String url, DialogBuilder callback) {
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		Intent marketIntent = SelectorActivity.buildMarketIntent(url);
		try {
			AppContext.getInstance().startActivity(marketIntent);
		} catch (Exception e) {
			Toast.makeText(AppContext.getInstance(), "Market not found", Toast.LENGTH_SHORT).show();
		}
		callback.dismiss();
	}
}
