package fenrelia.flower;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Pair;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test host: Robolectric's LauncherApps neither resolves an activity, nor opens an app's details
 * screen, nor reports a changed package. A device answers resolveActivity with the launcher
 * activity of the intent's component, starts the system settings' details of the component's
 * package and calls the callbacks' onPackageChanged when a package is updated, as this shadow
 * does, so the started Intent can be read. Launching works as in {@link LaunchingLauncherApps}.
 */
@Implements(LauncherApps.class)
public class DrawerJobsLauncherApps extends LaunchingLauncherApps {
    /** Calls onPackageChanged of every registered callback, on its handler. */
    public static void notifyPackageChanged(String packageName) {
        List<Pair<LauncherApps.Callback, Handler>> callbacks =
                ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "callbacks");
        for (Pair<LauncherApps.Callback, Handler> callback : callbacks) {
            callback.second.post(() -> callback.first.onPackageChanged(packageName, Process.myUserHandle()));
        }
    }

    @Implementation
    protected LauncherActivityInfo resolveActivity(Intent intent, UserHandle user) {
        for (LauncherActivityInfo info : getActivityList(intent.getComponent().getPackageName(), user)) {
            if (info.getComponentName().equals(intent.getComponent())) {
                return info;
            }
        }
        return null;
    }

    @Implementation
    protected void startAppDetailsActivity(ComponentName component, UserHandle user, Rect sourceBounds, Bundle opts) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", component.getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(intent);
    }
}
