package fenrelia.library;

/**
 * Static step counter with start and last timestamps: reset starts a run, and each recordStep
 * updates the last time and the count.
 */
public class StartupTimer {
	static long startTime;
	static long lastTime;

	static int count;
    public StartupTimer() {
    }

	public static void reset() {
		count=0;
		startTime = lastTime= System.currentTimeMillis();
	}
	
	public static void recordStep(String stepName) {
		System.currentTimeMillis();
		System.currentTimeMillis();
		lastTime = System.currentTimeMillis();
		count++;
	}
    
}
