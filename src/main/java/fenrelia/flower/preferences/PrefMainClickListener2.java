/*
 * Click handler that runs PrefMain.setupSearch for its PrefMain, whatever view is clicked.
 */
package fenrelia.flower.preferences;

import android.view.View;

class PrefMainClickListener2 implements View.OnClickListener {

	final PrefMain prefs;

	PrefMainClickListener2(PrefMain main) {
		this.prefs = main;
	}

	public void onClick(View v) {
		PrefMain.setupSearch(prefs);
	}
}
