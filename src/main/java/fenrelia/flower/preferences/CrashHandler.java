/*
 * Handles an uncaught thread exception by printing its stack trace and then ending the whole
 * process through System.exit.
 */
package fenrelia.flower.preferences;

class CrashHandler implements Thread.UncaughtExceptionHandler {

    CrashHandler(SelectorActivity activity) {

    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
        System.exit(0);
    }
}
