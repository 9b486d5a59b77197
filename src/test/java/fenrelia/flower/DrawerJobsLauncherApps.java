package fenrelia.flower;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserHandle;
import android.provider.Settings;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host: Robolectric's LauncherApps neither resolves an activity nor opens an app's details
 * screen. A device answers resolveActivity with the launcher activity of the intent's component
 * and starts the system settings' details of the component's package, as this shadow does, so the
 * started Intent can be read. Launching works as in {@link LaunchingLauncherApps}.
 */
@Implements(LauncherApps.class)
public class DrawerJobsLauncherApps extends LaunchingLauncherApps {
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
