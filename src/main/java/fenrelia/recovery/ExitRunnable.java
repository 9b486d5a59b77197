/*
 * Runnable that ends the whole process with exit status zero.
 */
package fenrelia.recovery;

class ExitRunnable implements Runnable {
    ExitRunnable(Recovery recovery) {

    }

    @Override
    public void run() {
        System.exit(0);
    }
}
