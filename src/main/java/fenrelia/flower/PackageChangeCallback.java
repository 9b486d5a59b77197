/*
 * Forwards LauncherApps package events to IntentReceiver's static methods. Additions go to
 * addPackage without the user. Removals and changes pass the package with the user handle's hash
 * code. Packages that become unavailable go to removePackageRecord. Arrays of packages are handled
 * one name at a time.
 */
package fenrelia.flower;

import android.content.pm.LauncherApps;
import android.os.UserHandle;
import android.util.Log;

final class PackageChangeCallback extends LauncherApps.Callback {
    @Override
    public void onPackageAdded(String packageName, UserHandle user) {
        IntentReceiver.addPackage(packageName);
    }

    @Override
    public void onPackageRemoved(String packageName, UserHandle user) {
        Log.e("IntentReceiver", "onPackageRemoved");
        IntentReceiver.removePackage(packageName, user.hashCode());
    }

    @Override
    public void onPackageChanged(String packageName, UserHandle user) {
        IntentReceiver.updatePackage(packageName, user.hashCode());
    }

    @Override
    public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
        for (String pkg : packageNames)
            IntentReceiver.addPackage(pkg);
    }

    @Override
    public void onPackagesUnavailable(String[] packageNames, UserHandle user,
                                      boolean replacing) {
        for (String pkg : packageNames)
            IntentReceiver.removePackageRecord(pkg, user.hashCode());
    }
}
