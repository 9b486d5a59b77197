/*
 * Switches SelectorActivity to the second tab. It sets viewMode 1, shows the progress bar and
 * hides the list with INVISIBLE, which keeps its layout space. It then reloads content, marks only
 * the download tab as selected, and shows the switch controls when the layout has them.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.smartdrawer.R;

class SecondTabClickListener implements View.OnClickListener {
    final SelectorActivity activity;

    SecondTabClickListener(SelectorActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        activity.viewMode = 1;
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.recyclerView.setVisibility(View.INVISIBLE);
        // viewMode is set first, so loadContent sees the second tab's mode.
        activity.loadContent();
        activity.findViewById(R.id.installed).setBackgroundResource(0);

        activity.downloadButton.setBackgroundResource(0);
        activity.downloadButton.setBackgroundResource(R.drawable.tab_selected);

        if (activity.hasSwitchView()) {
            activity.findViewById(R.id.switchView).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.switchLabel).setVisibility(View.VISIBLE);
        }
    }
}
