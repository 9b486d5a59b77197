/*
 * Runnable that ends the whole process with exit status 0. Its constructor keeps nothing from its
 * argument.
 */
package fenrelia.flower.preferences;

class ExitAppRunnable implements Runnable {
    ExitAppRunnable(MinimalModeQuickSettingsService minimalModeQuickSettingsService) {

    }

    @Override
    public void run() {
        System.exit(0);
    }
}
