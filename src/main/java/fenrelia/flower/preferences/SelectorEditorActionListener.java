/*
 * Hides the soft keyboard and consumes the event when Enter is pressed down in the selector's
 * search field; other actions return false.
 */
package fenrelia.flower.preferences;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SelectorEditorActionListener implements TextView.OnEditorActionListener {
	final InputMethodManager inputMethodManager;
	SelectorEditorActionListener(SelectorActivity activity, InputMethodManager inputMethodManager) {
		this.inputMethodManager = inputMethodManager;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME action buttons deliver a null event, so they are not consumed; the Enter key-up also
		// returns false.
		if ((event != null &&
				(event.getAction() == KeyEvent.ACTION_DOWN) &&
				(event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			return true;
		}
		return false;
	}
}
