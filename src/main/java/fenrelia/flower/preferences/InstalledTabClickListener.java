/*
 * Switches SelectorActivity to the installed tab. It sets viewMode 0, hides the progress bar,
 * shows the list and reloads content. It then marks only the installed tab as selected and hides
 * the switch controls when the layout has them. SecondTabClickListener does the reverse with
 * viewMode 1.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.smartdrawer.R;

class InstalledTabClickListener implements View.OnClickListener {
    final SelectorActivity activity;

    InstalledTabClickListener(SelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.viewMode = 0;
        activity.progressBar.setVisibility(View.GONE);
        activity.recyclerView.setVisibility(View.VISIBLE);
        // viewMode is set first, so it is already current when loadContent runs.
        activity.loadContent();
        activity.findViewById(R.id.installed).setBackgroundResource(0);

        activity.downloadButton.setBackgroundResource(0);
        activity.findViewById(R.id.installed).setBackgroundResource(R.drawable.tab_selected);

        if (activity.hasSwitchView()) {
            activity.findViewById(R.id.switchView).setVisibility(View.GONE);
            activity.findViewById(R.id.switchLabel).setVisibility(View.GONE);
        }
    }
}
