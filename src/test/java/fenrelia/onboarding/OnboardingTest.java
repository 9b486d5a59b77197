/*
 * Robolectric test of the first-run flow. A HomeScreen created after ten apps are installed starts
 * WelcomeActivity, whose pager the test drives with the next button, the back key and simulated
 * swipes. The last page's button finishes the activity and stores KEY_ONBOARD_DONE. After that, a
 * second HomeScreen must start no WelcomeActivity.
 */
package fenrelia.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.InstalledApps;
import fenrelia.flower.Launch;
import fenrelia.flower.LaunchingLauncherApps;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Onboarding as HomeScreen starts it: pages, the app count, and the done flag. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchingLauncherApps.class)
public class OnboardingTest {

    /**
     * Drags across the pager at y=100 with a down event, then ten moves 50 ms apart, each a tenth
     * further, then an up at 600 ms. On a 1000-pixel pager, 900 to 100 moves 80 pixels a step.
     * Idling the main looper for one second then lets the page settle.
     */
    private static void swipe(WelcomeActivity welcome, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        welcome.pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (int i = 1; i <= 10; i++) {
            float x = fromX + (toX - fromX) * i / 10;
            welcome.pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        welcome.pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, toX, 100, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void pagesAdvanceAndFinishingEndsOnboarding() throws Exception {
        Launch.newProcess();
        for (int i = 0; i < 10; i++) {
            // Installs ten apps; the first card's text is later expected to say "more than 10
            // apps".
            InstalledApps.install("com.example.app" + i, "App " + i);
        }
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Launch.settle(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, started).setup().get();
        // Three seconds of main-looper time pass before the card text is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // findViewById inside the pager returns the first cardText in the pager's view tree.
        TextView text = welcome.findViewById(R.id.pager).findViewById(R.id.cardText);
        assertTrue(text.getText().toString(), text.getText().toString().contains("more than 10 apps"));

        TextView next = welcome.findViewById(R.id.next);
        next.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, welcome.pager.getCurrentItem());
        // On page 1, back returns the pager to page 0 instead of finishing the activity.
        welcome.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, welcome.pager.getCurrentItem());

        int width = welcome.pager.getWidth();
        // Each right-to-left drag over 80% of the width moves the pager one page forward.
        swipe(welcome, width * 0.9f, width * 0.1f);
        assertEquals(1, welcome.pager.getCurrentItem());
        swipe(welcome, width * 0.9f, width * 0.1f);
        assertEquals(2, welcome.pager.getCurrentItem());
        // On the last page, index 2, the next button reads the start string, and pressing it ends
        // onboarding.
        assertEquals(welcome.getString(R.string.start), next.getText().toString());

        next.performClick();
        assertTrue(welcome.isFinishing());
        assertTrue(PrefsHelper.getBooleanPref(welcome, "KEY_ONBOARD_DONE", false));

        HomeScreen again = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Launch.settle(again);
        // Drains every Intent the second HomeScreen started. Intents without a component are
        // allowed, but any that names WelcomeActivity fails.
        for (Intent i = shadowOf(again).getNextStartedActivity(); i != null; i = shadowOf(again).getNextStartedActivity()) {
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().contains("WelcomeActivity"));
        }
    }
}
