/*
 * Switches the drawer to the hidden-apps view. It records APPDRAWER_HIDDEN in LauncherState, sets
 * the title, refreshes the grid, loads the hidden apps into the drawer adapter, notifies that
 * adapter's observers and updates the action buttons.
 */
package fenrelia.flower;

import fenrelia.smartdrawer.R;

class HiddenAppsRefresher implements Runnable {
    final HomeScreen screen;

    HiddenAppsRefresher(HomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        LauncherState.getInstance().setState(LauncherState.APPDRAWER_HIDDEN);
        screen.setTitle(R.string.cat_hidden);
        screen.gridCoordinator.refresh();
        screen.drawerAdapter.showHiddenApps();
        screen.drawerAdapter.notifyDataSetChanged();
        screen.drawerAdapter.notifyDataSetInvalidated();
        screen.updateActionButtons();
    }
}
