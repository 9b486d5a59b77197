/*
 * Hides the soft keyboard when the watched view loses focus, using that view's window token.
 * Gaining focus does nothing.
 */
package fenrelia.flower;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyboardHideListener implements View.OnFocusChangeListener {
    final HomeScreen screen;

    KeyboardHideListener(HomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager imm =  (InputMethodManager)screen.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
