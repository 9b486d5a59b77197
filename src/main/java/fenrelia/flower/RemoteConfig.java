package fenrelia.flower;

import android.content.Context;

import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

/**
 * The app's edition and configuration. editionType is set from the installer's name by
 * WindowHelper.applyModeFromName (0 is the plain store edition). The server addresses are built
 * from the "apiBaseUrl" preference, or from R.string.api_base_url when it is not set.
 */
public class RemoteConfig {
    public static int editionType = 0;
    public static boolean noThemeMode = false;
    /**
     * Debug flag: while set, a gesture only shows a toast naming its key.
     */
    public static boolean active = false;
    public static int marketButtonMode = 0;
    /**
     * The categories every drawer starts with, in this order. New apps start in "utility" until
     * the catalog files them.
     */
    public static String[] mainCategories = new String[]{
            "communication", "internet", "multimedia", "games", "utility", "system"
    };
    /**
     * The extra categories that pro builds offer beside the main ones.
     */
    public static String[] appTags = new String[]{
            "reading", "business", "entertain", "education",
            "camera", "music", "finance", "navigation",
            "fitness", "lifestyle", "theming", "travel",
            "medical", "sport", "social", "productivity",
            "shopping", "wearable", "weather"
    };

    private static RemoteConfig instance;

    private final String baseUrl;

    private RemoteConfig(Context context) {
        noThemeMode = PrefsHelper.getBooleanPref(context, "noThemeMode", false);
        String url = PrefsHelper.getStringPref(context, "apiBaseUrl", context.getString(R.string.api_base_url));
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    /**
     * Created once, on the first call (AppContext.onCreate), which also reads noThemeMode.
     */
    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig(AppContext.getInstance());
        }
        return instance;
    }

    /**
     * The address of an API endpoint, ending with "/", e.g. getApiUrl("themes") + "list/".
     */
    public String getApiUrl(String path) {
        return baseUrl + path + "/";
    }

    /**
     * The address of a static resource folder, ending with "/", e.g. "themes/thumb".
     */
    public String getStaticUrl(String path) {
        return baseUrl + "static/" + path + "/";
    }

    /**
     * There is no push service to register with.
     */
    public boolean isPushEnabled() {
        return false;
    }

    public boolean isRateUsEnabled() {
        return true;
    }

    public boolean isThemeAdsEnabled() {
        return false;
    }

    /**
     * The pro package itself.
     */
    public static boolean isProEdition() {
        return AppContext.getInstance().getPackageName().equals("fenrelia.flowerpro");
    }

    /**
     * Pro features are unlocked in the pro package, or once the pro upgrade was bought
     * (PurchaseFinishedListener marks LauncherState initialized).
     */
    public static boolean isProBuild() {
        return isProEdition() || LauncherState.getInstance().initialized;
    }

    public static boolean shouldShowAds() {
        return !isProBuild();
    }

    /**
     * Whether developer mode is on (the PrefsHelper.keyItsTheBoss flag that a long press on the
     * version toggles in PrefMain).
     */
    public static boolean initPreferences() {
        return PrefsHelper.getBooleanPref(AppContext.getInstance(), PrefsHelper.keyItsTheBoss, false);
    }
}
