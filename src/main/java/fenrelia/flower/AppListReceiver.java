package fenrelia.flower;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * HomeScreen's local receiver: reloads the categories and the drawer when the app list changes,
 * restyles the icons when premium access changes, and closes the screen when asked to drop a
 * duplicate.
 */
final class AppListReceiver extends BroadcastReceiver {
    final HomeScreen screen;

    AppListReceiver(HomeScreen screen, Void marker) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("fenrelia.smartlauncher.appListChanged".equals(action)) {
            screen.categoryList.onCategoryNameChanged("app list changed");
            // With the drawer open, the stored category is selected again, which also sets its title.
            if (LauncherState.getInstance().isState(LauncherState.APPDRAWER)) {
                screen.categoryList.syncSelection(false);
            }
            screen.refreshAppList();
        } else if ("fenrelia.action.hasPremiumAccessChanged".equals(action)) {
            screen.drawerAdapter.applyIconStyle();
            screen.updateActionButtons();
        } else if ("destroyDuplicated".equals(action)) {
            screen.finish();
        }
    }
}
