/*
 * Volley response handler that fills a LockscreenSelector from a JSON reply, then shows the list
 * and hides the progress bar.
 */
package fenrelia.flower.preferences;

import android.view.View;
import android.widget.Toast;

import fenrelia.smartdrawer.R;

import org.json.JSONException;
import org.json.JSONObject;

class LockscreenDataListener implements com.android.volley.Response.Listener {

	final LockscreenSelector selector;

	LockscreenDataListener(LockscreenSelector lockscrSelector) {
		this.selector = lockscrSelector;
	}

	public void onResponse(Object obj) {
		JSONObject json = (JSONObject) obj;

		// A JSONException hides the spinner and shows the no-connection toast, returning before
		// the list is made visible.
		try {
			LockscreenSelector.parseItems(selector, json);
		} catch (JSONException e) {

			selector.progressBar.setVisibility(View.INVISIBLE);
			Toast.makeText(selector, R.string.noInternetConnection,
					Toast.LENGTH_SHORT).show();
			return;

		}

		selector.recyclerView.setVisibility(View.VISIBLE);
		selector.progressBar.setVisibility(View.GONE);
		
		selector.adapter.notifyDataSetChanged();
		if (selector.adapter != null)
			selector.adapter.getSearchFilter().filter("");

	}

}
