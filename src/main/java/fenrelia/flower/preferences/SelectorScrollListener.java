/*
 * Whenever the ThemeSelector list scrolls and some view in that activity holds focus, that view
 * loses focus; scroll state changes are ignored.
 */
package fenrelia.flower.preferences;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SelectorScrollListener extends RecyclerView.OnScrollListener {
    final ThemeSelector selector;

    SelectorScrollListener(ThemeSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        View currentView = selector.getCurrentFocus();
        if (currentView != null) {
            currentView.clearFocus();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
