package fenrelia.flower.preferences;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs the search of the screen it was built for each time the search box text changes:
 * PrefMain searches its preference items (SearchTask), HiddenApps filters its app list and a
 * SelectorActivity runs its startSearchFor.
 */
class SearchTextWatcher implements TextWatcher {
    final PrefMain prefMain;
    final HiddenApps hiddenApps;
    final SelectorActivity selector;

    SearchTextWatcher(PrefMain prefMain) {
        this.prefMain = prefMain;
        this.hiddenApps = null;
        this.selector = null;
    }

    SearchTextWatcher(HiddenApps hiddenApps) {
        this.prefMain = null;
        this.hiddenApps = hiddenApps;
        this.selector = null;
    }

    SearchTextWatcher(SelectorActivity selector) {
        this.prefMain = null;
        this.hiddenApps = null;
        this.selector = selector;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (prefMain != null) {
            // Tasks run one after another, so the rows of the latest text are added last.
            new SearchTask(prefMain).execute(s);
        } else if (hiddenApps != null) {
            hiddenApps.adapter.applyFilter(s.toString());
        } else {
            selector.startSearchFor(s);
        }
    }
}
