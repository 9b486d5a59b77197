package fenrelia.flower;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;

/**
 * Test host: Robolectric's LauncherApps does not start activities; a device starts the launcher
 * activity of the component, as this shadow does, so the started Intent can be read.
 */
@Implements(LauncherApps.class)
public class LaunchingLauncherApps extends ShadowLauncherApps {
    @Implementation
    protected void startMainActivity(ComponentName component, UserHandle user, Rect sourceBounds, Bundle opts) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(intent);
    }
}
