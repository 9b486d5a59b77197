package fenrelia.flower.preferences;

import android.view.View;

/**
 * Passes each click, with its view, to PrefMain.onEasterEggClick for the held PrefMain.
 */
class PrefMainClickListener implements View.OnClickListener {
    final PrefMain prefMain;

    PrefMainClickListener(PrefMain prefMain) {
        this.prefMain = prefMain;
    }

    @Override
    public void onClick(View v) {
        PrefMain.onEasterEggClick(this.prefMain, v);
    }
}
