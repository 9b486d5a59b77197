package fenrelia.flower.preferences;

import android.widget.Toast;

import fenrelia.smartdrawer.R;

class NoInternetErrorListener2 implements c.a.c.w {
    final LockscreenSelector selector;

    NoInternetErrorListener2(LockscreenSelector selector) {
        this.selector = selector;
    }

    @Override
    public void b(c.a.c.b0 error) {
        // 4 is View.INVISIBLE: the bar is hidden but keeps its layout space.
        this.selector.progressBar.setVisibility(4);
        Toast.makeText(this.selector, R.string.noInternetConnection, Toast.LENGTH_SHORT).show();
    }
}
