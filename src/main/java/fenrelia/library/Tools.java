package fenrelia.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

/**
 * Package and network checks of the offers panels.
 */
public final class Tools {
    private Tools() {
    }

    /**
     * Whether the package is installed on the device.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the active network is metered (mobile data); false without a network.
     */
    public static boolean isMeteredConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getActiveNetworkInfo() != null && cm.isActiveNetworkMetered();
    }
}
