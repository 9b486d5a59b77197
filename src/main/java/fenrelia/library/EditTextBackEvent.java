/*
 * Edit text that overrides focus changes and pre-IME key handling, passing both on to the
 * superclass.
 */
package fenrelia.library;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextBackEvent extends EditText{

	public EditTextBackEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// The key goes through normal dispatch before the input method sees it, and the dispatch
		// result is returned as whether the event was consumed.
		boolean rv = super.dispatchKeyEvent(event);
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				
			}
		}
		return rv;
	}

}
