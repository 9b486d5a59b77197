/*
 * Hides the soft keyboard when Enter is pressed in the hidden-apps search field and consumes that
 * key; other editor actions pass through.
 */
package fenrelia.flower.preferences;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class HiddenAppsEditorActionListener implements TextView.OnEditorActionListener {
	final InputMethodManager inputMethodManager;
	HiddenAppsEditorActionListener(HiddenApps owner, InputMethodManager inputMethodManager) {
		this.inputMethodManager = inputMethodManager;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// The event is null when an IME action button such as Done fires, so those actions return
		// false; only the Enter key-down is handled.
		if ((event != null &&
				(event.getAction() == KeyEvent.ACTION_DOWN) &&
				(event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			return true;
		}
		return false;
	}
}
