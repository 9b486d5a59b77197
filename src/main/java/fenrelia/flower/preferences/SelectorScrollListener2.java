/*
 * Hides the selector's keyboard whenever the list scrolls with positive dy, that is toward later
 * items. Scrolling back does not hide it.
 */
package fenrelia.flower.preferences;

import androidx.recyclerview.widget.RecyclerView;

class SelectorScrollListener2 extends RecyclerView.OnScrollListener {
    final SelectorActivity activity;

    SelectorScrollListener2(SelectorActivity selectorActivity) {
        this.activity = selectorActivity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            this.activity.hideKeyboard();
        }
    }
}
