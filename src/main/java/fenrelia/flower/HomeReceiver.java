package fenrelia.flower;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fenrelia.flower.core.AppListSynchronizer;
import fenrelia.flower.drawer.AppItem;
import fenrelia.flower.drawer.ItemTextView;
import fenrelia.library.PrefsHelper;

final class HomeReceiver extends BroadcastReceiver {
    final HomeScreen screen;
    final MemoryLogger logger;

    HomeReceiver(HomeScreen screen, MemoryLogger logger) {
        this.screen = screen;
        this.logger = logger;
    }

    /**
     * Shows the count on the drawer icons of every activity of the package.
     */
    private void showBadge(String packageName, int count) {
        for (Object id : AppContext.getInstance().appState.keys()) {
            ItemTextView view = AppContext.getInstance().appState.getItem((Integer) id);
            if (view.itemDrawer instanceof AppItem && ((AppItem) view.itemDrawer).packageName.equals(packageName)) {
                view.setBadgeCount(count);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.run();
        String action = intent.getAction();

        // A null action throws NullPointerException in the string switch.
        switch (action) {
            case "android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE":
            case "android.intent.action.MANAGED_PROFILE_ADDED":
            case "android.intent.action.MANAGED_PROFILE_REMOVED":
                AppListSynchronizer.syncActivities();
                break;

            // Wallpaper changes need no work here.
            case Intent.ACTION_WALLPAPER_CHANGED:
                break;

            // An icon generator asks whether it may update the icons
            case "fenrelia.icongenerator.igRequiresUpdate":
                final String requester = intent.getStringExtra("requester");

                // Both theme keys default to this app's package name.
                final String bubbleTheme = PrefsHelper.getStringPref(screen, "BubbleTheme", screen.getPackageName());
                final String gridTheme = PrefsHelper.getStringPref(screen, "DrawerTheme", screen.getPackageName());

                final Intent response;
                // Authorized only when the requester is the current bubble or drawer theme. A null
                // requester is always refused.
                if (requester != null && (requester.equals(bubbleTheme) || requester.equals(gridTheme)))
                    response = new Intent("fenrelia.icongenerator.igAuthorizedToUpdate");
                else
                    response = new Intent("fenrelia.icongenerator.igNotAuthorizedToUpdate");

                // The reply is addressed to the requester's package.
                response.setPackage(requester);
                screen.sendBroadcast(response);
                break;

            case "fenrelia.icongenerator.igReadyForUpdatedIcons":
                final String requester2 = intent.getStringExtra("requester");
                if (requester2 == null) return;

                final String placement = intent.getStringExtra("placement");

                final String bubble = PrefsHelper.getStringPref(screen, "BubbleTheme", screen.getPackageName());
                final String grid = PrefsHelper.getStringPref(screen, "DrawerTheme", screen.getPackageName());

                final boolean shouldUpdate;
                // With no placement the requester must own one of the themes, as for the
                // authorization above, and "drawer" needs the drawer theme. Any other placement
                // never updates.
                if (placement == null) {
                    shouldUpdate = requester2.equals(bubble) || requester2.equals(grid);
                } else if (placement.equals("drawer")) {
                    shouldUpdate = requester2.equals(grid);
                } else {
                    shouldUpdate = false;
                }

                if (shouldUpdate) {
                    AppContext.getDrawerManager().refreshIcons();
                    screen.drawerAdapter.notifyDataSetChanged();
                    screen.drawerAdapter.notifyDataSetInvalidated();
                }
                break;

            // Unread counts that apps publish for their launcher icon, in the two common forms
            case "com.anddoes.launcher.COUNTER_CHANGED":
                showBadge(intent.getStringExtra("package"), intent.getIntExtra("count", 0));
                break;
            case "android.intent.action.BADGE_COUNT_UPDATE":
                showBadge(intent.getStringExtra("badge_count_package_name"), intent.getIntExtra("badge_count", 0));
                break;

            // A shortcut an app asks the launcher to add carries the extras of a picked shortcut
            // (InfoPanel.addShortcutToHome sends one), so it is added the same way, to the
            // current category, and the drawer reloads.
            case "com.android.launcher.action.INSTALL_SHORTCUT":
                if (intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT) != null) {
                    screen.onActivityResult(6004, Activity.RESULT_OK, intent);
                    screen.refreshAppList();
                }
                break;

            case "android.intent.action.LOCALE_CHANGED":
                // A locale change reruns LocaleDensityTask.
                new LocaleDensityTask(screen, false, null).execute();
                break;
        }
    }
}
