package fenrelia.flower.preferences;

import android.view.View;

class PrefMainActionListener implements View.OnClickListener {
    final PrefMain prefMain;

    PrefMainActionListener(PrefMain prefMain) {
        this.prefMain = prefMain;
    }

    @Override
    public void onClick(View v) {
        // Opens the licences dialog; the clicked view is not used.
        PrefMain.showLicences(this.prefMain);
    }
}
