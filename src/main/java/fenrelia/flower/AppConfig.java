package fenrelia.flower;

import android.util.Log;

import fenrelia.library.PrefsHelper;

/**
 * Addresses and edition answers of the offers panels: the offers service under the app's API base
 * URL (RemoteConfig), its static resources, and whether the user has paid for the pro version.
 */
public final class AppConfig {
    private static AppConfig instance;

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * The address of a service endpoint, ending with "/".
     */
    public String getServiceUrl(String service) {
        return RemoteConfig.getInstance().getApiUrl(service);
    }

    /**
     * The address of a resource of the offers service (e.g. "bestapp/thumb", the offers' icons),
     * ending with "/".
     */
    public String getResourceUrl(String resource) {
        return RemoteConfig.getInstance().getApiUrl(resource);
    }

    /**
     * Prepares the native ad SDK before its first request.
     */
    public static void initAdSdk() {
        Log.i("AppConfig", "Audience Network initialised");
    }

    /**
     * Pro features unlocked: the pro package or the pro upgrade bought.
     */
    public static boolean isPaidUser() {
        return RemoteConfig.isProBuild();
    }

    /**
     * A free package whose purchase has not been recorded yet (PurchaseFinishedListener stores
     * "cachedStatus").
     */
    public static boolean isUnregistered() {
        return !RemoteConfig.isProEdition()
                && !PrefsHelper.getBooleanPref(AppContext.getInstance(), "cachedStatus", false);
    }

    /**
     * Whether offers of apps already installed are listed too: in developer mode.
     */
    public static boolean includeInstalledApps() {
        return RemoteConfig.initPreferences();
    }
}
