package fenrelia.flower.preferences;

import android.widget.Toast;

import fenrelia.smartdrawer.R;

class NoInternetErrorListener2 implements com.android.volley.Response.ErrorListener {
    final LockscreenSelector selector;

    NoInternetErrorListener2(LockscreenSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // 4 is View.INVISIBLE: the bar is hidden but keeps its layout space.
        this.selector.progressBar.setVisibility(4);
        Toast.makeText(this.selector, R.string.noInternetConnection, Toast.LENGTH_SHORT).show();
    }
}
