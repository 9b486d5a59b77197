/*
 * Starts the PrefEngine screen from PrefMain with the int extra "section" set to 5.
 */
package fenrelia.flower.preferences;

import android.content.Intent;

class OpenEngineRunnable implements Runnable {
    final PrefMain activity;

    OpenEngineRunnable(PrefMain prefMain) {
        this.activity = prefMain;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.activity, PrefEngine.class);
        intent.putExtra("section", 5);
        this.activity.startActivity(intent);
    }
}
