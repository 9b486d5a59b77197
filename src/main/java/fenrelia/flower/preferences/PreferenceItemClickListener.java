/*
 * Click handler for one search result row; it passes the task's PrefMain and the row's stored
 * title to PreferenceActionHandler.handlePreferenceClick.
 */
package fenrelia.flower.preferences;

import android.view.View;

class PreferenceItemClickListener implements View.OnClickListener {
    final SearchTask searchTask;
    final String prefMainName;

    PreferenceItemClickListener(SearchTask searchTask, String title) {
        this.searchTask = searchTask;
        this.prefMainName = title;
    }

    @Override
    public void onClick(View v) {
        PreferenceActionHandler.handlePreferenceClick(this.searchTask.prefMain, this.prefMainName);
    }
}
