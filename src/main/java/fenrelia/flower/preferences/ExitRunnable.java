/*
 * Runnable that terminates the whole process with status 0 when run.
 */
package fenrelia.flower.preferences;

final class ExitRunnable implements Runnable {
	@Override
	public void run() {
		System.exit(0);
	}
}
