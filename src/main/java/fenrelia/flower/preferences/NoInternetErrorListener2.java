package fenrelia.flower.preferences;

import android.view.View;
import android.widget.Toast;

import fenrelia.smartdrawer.R;

/**
 * On any Volley error, hides the selector's progress bar and shows the noInternetConnection toast,
 * whatever the kind of error.
 */
class NoInternetErrorListener2 implements com.android.volley.Response.ErrorListener {
    final LockscreenSelector selector;

    NoInternetErrorListener2(LockscreenSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // INVISIBLE hides the bar but keeps its layout space.
        this.selector.progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(this.selector, R.string.noInternetConnection, Toast.LENGTH_SHORT).show();
    }
}
