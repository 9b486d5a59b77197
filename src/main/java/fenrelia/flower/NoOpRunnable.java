/*
 * Runnable whose run does nothing; the screen argument is not kept.
 */
package fenrelia.flower;

class NoOpRunnable implements Runnable {

    NoOpRunnable(HomeScreen screen) {
    }

    public void run() {
        // No-op
    }
}
