/*
 * Volley error listener for the theme catalog request. On any error it hides the selector's
 * progress bar and shows a short "no internet" toast.
 */
package fenrelia.flower.preferences;

import android.view.View;
import android.widget.Toast;

import fenrelia.smartdrawer.R;

class NoInternetErrorListener implements com.android.volley.Response.ErrorListener {
    final ThemeSelector selector;

    NoInternetErrorListener(ThemeSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        // The progress bar is set to INVISIBLE rather than GONE, so the layout keeps its space.
        selector.progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(selector, R.string.noInternetConnection, Toast.LENGTH_SHORT).show();
    }
}
