package fenrelia.flower.preferences;

import android.view.View;

class PrefMainActionListener implements View.OnClickListener {
    final PrefMain prefMain;

    PrefMainActionListener(PrefMain prefMain) {
        this.prefMain = prefMain;
    }

    @Override
    public void onClick(View v) {
        // Delegates to PrefMain.handleActionClick; the clicked view is not used.
        PrefMain.handleActionClick(this.prefMain);
    }
}
