/*
 * Runs the drawer search as the query changes. After each edit, empty text restores the normal
 * list with section letters and the compact grid. Any other text turns compact mode off and
 * searches with the text wrapped in % wildcards, so typing "ma" passes "%ma%".
 */
package fenrelia.flower;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final HomeScreen screen;

    SearchTextWatcher(HomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void afterTextChanged(Editable e) {
        screen.drawerAdapter.viewMode=4;
        if(e.toString().equals("")) {
            screen.drawerAdapter.viewMode=1;
            screen.drawerAdapter.loadSectionLetters();
            screen.gridCoordinator.setCompactMode(true);
        } else {
            screen.gridCoordinator.setCompactMode(false);
            screen.drawerAdapter.searchItems("%" + e.toString() + "%");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }
}
