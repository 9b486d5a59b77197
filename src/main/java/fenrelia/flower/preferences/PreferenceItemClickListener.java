package fenrelia.flower.preferences;

import android.view.View;

class PreferenceItemClickListener implements View.OnClickListener {
    final SearchTask searchTask;
    final String prefMainName;

    /**
     * str is the matched item's title, which is used to open that preference on click.
     */
    PreferenceItemClickListener(SearchTask searchTask, String str) {
        this.searchTask = searchTask;
        this.prefMainName = str;
    }

    @Override
    public void onClick(View v) {
        PreferenceActionHandler.handlePreferenceClick(this.searchTask.prefMain, this.prefMainName);
    }
}
