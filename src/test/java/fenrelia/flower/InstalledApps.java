/*
 * Registers one fake launchable app with Robolectric in each place a launcher reads from. These
 * are the shadow package manager's package and activity records, a MAIN/LAUNCHER intent filter so
 * intent queries return the component, and a LauncherActivityInfo in the shadow LauncherApps for
 * this process's user. A single install call does all of it, so tests need no further setup to
 * make the app appear.
 */
package fenrelia.flower;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Process;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Puts launcher apps into Robolectric's package manager and LauncherApps, as a device has them. */
public final class InstalledApps {
    private InstalledApps() {
    }

    /** Installs one app whose launcher activity is packageName + ".Main", with the given label. */
    public static void install(String packageName, String label) {
        Context context = RuntimeEnvironment.getApplication();
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.name = label;
        app.nonLocalizedLabel = label;
        app.enabled = true;
        // Set together with enabled so the record reads as an installed, usable app.
        app.flags = ApplicationInfo.FLAG_INSTALLED;
        app.icon = android.R.drawable.sym_def_app_icon;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        // For packageName "com.example" the activity is "com.example.Main"; code that later names
        // the component must build the same string.
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.icon = android.R.drawable.sym_def_app_icon;
        // The activity shares the package's ApplicationInfo object, so label and icon lookups
        // through either record agree.
        activity.applicationInfo = app;
        activity.exported = true;
        activity.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        // The package, its activity and the intent filter are three separate shadow records, each
        // added by its own call.
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);

        ComponentName component = new ComponentName(packageName, activity.name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // DEFAULT is the category that MATCH_DEFAULT_ONLY queries and implicit starts require, so
        // both kinds of lookup find the activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);

        // LauncherActivityInfo cannot be built through public API, so it is made by reflection
        // from an internal info that wraps the same ActivityInfo, passes null incremental-install
        // state and uses the current user.
        Object internal = ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(InstalledApps.class.getClassLoader(), "android.content.pm.LauncherActivityInfoInternal"),
                ClassParameter.from(ActivityInfo.class, activity),
                ClassParameter.from(ReflectionHelpers.loadClass(InstalledApps.class.getClassLoader(), "android.content.pm.IncrementalStatesInfo"), null),
                ClassParameter.from(android.os.UserHandle.class, Process.myUserHandle()));
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(internal.getClass(), internal));
        // Added under the same user handle, so activity lists asked for this process's user
        // include it.
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), launcherInfo);
    }
}
