package fenrelia.flower;

import fenrelia.library.StartupTimer;

/**
 * Posted once after the first HomeScreen's onCreate: records when the launcher became ready.
 */
final class StartupRunnable implements Runnable {
    final HomeScreen screen;

    StartupRunnable(HomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        StartupTimer.recordStep(screen.getLocalClassName() + ":ready");
    }
}
