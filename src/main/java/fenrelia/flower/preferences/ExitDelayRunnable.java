/*
 * Ends the whole process with status 0 when run. The listener argument is ignored.
 */
package fenrelia.flower.preferences;

class ExitDelayRunnable implements Runnable {
    ExitDelayRunnable(NoThemeModeListener noThemeModeListener) {
    }

    @Override
    public void run() {
        System.exit(0);
    }
}
