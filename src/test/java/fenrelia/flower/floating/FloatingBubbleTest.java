/*
 * Tests the floating bubble by counting the ImageViews that the shadow window manager holds as
 * windows. The test starts HomeScreen in a new process with the bubble preference on and overlay
 * permission granted. It then finds the FloatingFakeService start among the services the activity
 * started and runs that service by hand. Next it pauses and resumes the activity, counting bubbles
 * after each step. Finally it turns the preference off, and a further pause must add no bubble.
 */
package fenrelia.flower.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.Launch;
import fenrelia.library.PrefsHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating bubble: shown while HomeScreen is left, with the preference on and the overlay allowed. */
@RunWith(RobolectricTestRunner.class)
public class FloatingBubbleTest {

    /**
     * Every ImageView window counts as a bubble; views of any other type added as windows are
     * ignored.
     */
    private static int bubbles() {
        Context app = RuntimeEnvironment.getApplication();
        int n = 0;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof ImageView) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void leavingHomeShowsTheBubbleAndReturningHidesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Launch.newProcess();
        PrefsHelper.putBooleanPref(app, "USE_FLOATING_BUBBLE", true);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
        Launch.settle(home.get());
        Intent started = null;
        // Drains the queue of started services and keeps the last FloatingFakeService intent; any
        // other service started at launch is skipped.
        for (Intent i; (i = shadowOf(home.get()).getNextStartedService()) != null; ) {
            if (FloatingFakeService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertNotNull(started);
        // Robolectric does not run a started service by itself, so the service is built from the
        // captured intent and given a start command.
        Robolectric.buildService(FloatingFakeService.class, started).create().startCommand(0, 1);

        home.pause();
        // Idling runs the work posted by the pause before the windows are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, bubbles());
        home.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(0, bubbles());

        // Turned off while the service is still running, so the last pause shows the setting is
        // read again, not fixed at start.
        PrefsHelper.putBooleanPref(app, "USE_FLOATING_BUBBLE", false);
        home.pause();
        ShadowLooper.idleMainLooper();
        assertEquals(0, bubbles());
    }
}
