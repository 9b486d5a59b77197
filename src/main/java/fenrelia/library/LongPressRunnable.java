package fenrelia.library;

/**
 * Fires a PressTouchListener's long press when the touch has been held long enough.
 */
class LongPressRunnable implements Runnable {
    private final PressTouchListener listener;

    LongPressRunnable(PressTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onLongPress();
    }
}
