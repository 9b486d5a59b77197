/*
 * Checks the hotword detector's lifecycle on HomeScreen: with hotwordsDetection set, the activity
 * holds a hotwordDetector whose listening flag is true after setup and false after pause, stop and
 * destroy.
 */
package fenrelia.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import fenrelia.library.PrefsHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The hotwords preference: HomeScreen creates the detector, listens on resume, stops on destroy. */
@RunWith(RobolectricTestRunner.class)
public class HotwordTest {

    @Test
    public void hotwordsOnStartsTheDetectorOnResumeAndStopsItOnDestroy() throws Exception {
        Launch.newProcess();
        // Written after newProcess and before the activity is built, so HomeScreen reads it on
        // creation.
        PrefsHelper.putBooleanPref(RuntimeEnvironment.getApplication(), "hotwordsDetection", true);
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
        Launch.settle(home.get());
        // Both fields are private and read by name, so renaming either breaks this check.
        Object detector = ReflectionHelpers.getField(home.get(), "hotwordDetector");
        assertNotNull(detector);
        assertEquals(true, ReflectionHelpers.getField(detector, "listening"));
        home.pause().stop().destroy();
        assertEquals(false, ReflectionHelpers.getField(detector, "listening"));
    }
}
