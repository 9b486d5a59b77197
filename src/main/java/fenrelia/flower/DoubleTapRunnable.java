/*
 * Runs the action the user assigned to the home double-tap, through GestureActions.triggerGesture
 * with the key homeDoubleTap.
 */
package fenrelia.flower;

class DoubleTapRunnable implements Runnable {
    final HomeScreen screen;

    DoubleTapRunnable(HomeScreen screen) {
        this.screen = screen;
    }

    public void run() {
        GestureActions.triggerGesture(screen, "homeDoubleTap");
    }
}
