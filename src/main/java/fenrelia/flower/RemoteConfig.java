package fenrelia.flower;

/**
 * The app's edition and configuration. editionType is set from the installer's name by
 * WindowHelper.applyModeFromName (0 is the plain store edition).
 */
public class RemoteConfig {
    public static int editionType = 0;

    /**
     * Whether the pro features are unlocked. Nothing is bought in this build yet: the billing
     * state is joined here once the billing classes are in the build.
     */
    public static boolean isProBuild() {
        return false;
    }
}
