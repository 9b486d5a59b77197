package fenrelia.library;

/**
 * Small static helpers the web-app screens call.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * True when the device runs the given API level or a newer one.
     */
    public static boolean hasApiLevel(int level) {
        return GeneralTools.isApiLevelAtLeast(level);
    }
}
