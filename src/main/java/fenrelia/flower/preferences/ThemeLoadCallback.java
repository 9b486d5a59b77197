/*
 * Volley success listener for the theme list. It hands the JSON to ThemeSelector.onThemeListLoaded
 * and, if parsing succeeds, shows the list, removes the spinner and refreshes the adapter.
 */
package fenrelia.flower.preferences;

import android.view.View;
import android.widget.Toast;

import fenrelia.smartdrawer.R;

import org.json.JSONException;
import org.json.JSONObject;

class ThemeLoadCallback implements com.android.volley.Response.Listener {
    final ThemeSelector themeSelector;

    ThemeLoadCallback(ThemeSelector themeSelector2) {
        this.themeSelector = themeSelector2;
    }

    @Override
    public void onResponse(Object response) {
            JSONObject responseJson = (JSONObject)response;
            try {
                ThemeSelector.onThemeListLoaded(this.themeSelector, responseJson);
            } catch (JSONException e) {
                // A JSON error is treated like a lost connection: the spinner is hidden, a toast
                // is shown and the list's visibility is left unchanged.
                this.themeSelector.progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(this.themeSelector, R.string.noInternetConnection, Toast.LENGTH_SHORT).show();
                return;
            }

            this.themeSelector.recyclerView.setVisibility(View.VISIBLE);
            this.themeSelector.progressBar.setVisibility(View.GONE);
            this.themeSelector.adapter.notifyDataSetChanged();
    }
}
