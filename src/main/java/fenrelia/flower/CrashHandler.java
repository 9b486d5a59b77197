/*
 * Uncaught-exception handler that prints the stack trace and ends the process with exit code 0.
 */
package fenrelia.flower;

class CrashHandler implements Thread.UncaughtExceptionHandler {

    CrashHandler(HomeScreen activity) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        System.exit(0);
    }
}
