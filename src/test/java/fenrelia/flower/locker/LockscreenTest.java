/*
 * Tests the lock-screen choice stored through CryptoPreferences and the LockscreenService that
 * acts on it. A choice is made through LockScreens.choose and read back with a new
 * CryptoPreferences. The service starting or stopping shows up in the application shadow's queues.
 * For screen off, the test runs the service by hand, sends ACTION_SCREEN_OFF and reads the
 * activity that is started. clearNextStartedActivities is called first, so an earlier start cannot
 * be mistaken for the lock screen.
 */
package fenrelia.flower.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import app.lockscreen.CryptoPreferences;
import fenrelia.flower.preferences.LockscreenSelector;
import fenrelia.smartdrawer.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Choosing the lock screen, and the service that puts it up when the screen turns off. */
@RunWith(RobolectricTestRunner.class)
public class LockscreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        LockScreens.newProcess();
    }

    @Test
    public void choosingALockScreenStoresItAndStartsTheServiceNoneStopsAndClearsIt() {
        LockscreenSelector selector = LockScreens.choose(app.getPackageName(), LockerActivity.class.getName());
        // A new CryptoPreferences reads what the selector saved.
        CryptoPreferences stored = new CryptoPreferences(app);
        assertTrue(stored.hasLockScreen());
        assertEquals(app.getPackageName(), stored.getPackageFromUri());
        stored.unregister();
        // getNextStartedService takes the oldest started service, and it must be the lock-screen
        // service.
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // the installed tab lists "none" first
        selector.findViewById(R.id.installed).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = selector.findViewById(R.id.rv);
        // Position 0 is none; confirming it must clear the stored choice and stop the service.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertFalse(new CryptoPreferences(app).hasLockScreen());
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void screenOffPutsUpTheBuiltInLockScreenAndTheBubbleUnlocks() {
        LockScreens.choose(app.getPackageName(), LockerActivity.class.getName());
        // The service is built from the intent the choice started; it must be running for the
        // screen-off broadcast to reach it.
        Robolectric.buildService(LockscreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockerActivity.class.getName(), lock.getComponent().getClassName());

        LockerActivity locker = Robolectric.buildActivity(LockerActivity.class, lock).setup().get();
        // A swipe of 40 px up leaves the locker open and 400 px up finishes it, so the unlock
        // distance lies between the two.
        LockScreens.swipe(locker.unlockBubble, locker.unlockBubble, 0, -40);
        assertFalse(locker.isFinishing());
        LockScreens.swipe(locker.unlockBubble, locker.unlockBubble, 0, -400);
        assertTrue(locker.isFinishing());
    }

    @Test
    public void aServiceRunningBeforeTheFirstChoiceTakesTheChosenLockScreen() {
        Robolectric.buildService(LockscreenService.class).create(); // first run: nothing stored yet
        // The choice is made after the service already exists, so the service must find the lock
        // screen when the screen turns off, not only when it is created.
        LockScreens.choose(app.getPackageName(), LockerActivity.class.getName());
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertNotNull(lock);
        assertEquals(LockerActivity.class.getName(), lock.getComponent().getClassName());
    }

    @Test
    public void withNoLockScreenLeftTheServiceStartsNothingAndStopsItself() {
        LockScreens.choose(app.getPackageName(), LockerActivity.class.getName());
        LockscreenService service = Robolectric.buildService(LockscreenService.class).create().get();
        CryptoPreferences prefs = new CryptoPreferences(app);
        // Removed and saved after the service is up; on screen off it must start no activity and
        // stop itself.
        prefs.removeLockScreen();
        prefs.save();
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
