/*
 * Opens the quick-settings panel by calling expandSettingsPanel through reflection on the status
 * bar service. GestureActions posts it 300 ms after expanding the notification panel. Any
 * reflection failure is printed and otherwise ignored.
 */
package fenrelia.flower;

import java.lang.reflect.Method;

class ExpandPanelRunnable implements Runnable {
    final Class statusBarManager;

    final Object statusBarService;

    ExpandPanelRunnable(HomeScreen screen, Class cls, Object object) {
        statusBarManager = cls;
        statusBarService = object;
    }

    public void run() {
        try {
            Method expand = statusBarManager.getMethod("expandSettingsPanel");
            expand.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
