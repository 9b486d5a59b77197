/*
 * Drives the settings home under Robolectric and checks where each of its controls leads. The
 * section buttons start PrefEngine with a "section" extra, and the search box filters setting rows
 * in place. The info row opens the version and licence dialogs, and a long press on it flips
 * developer mode. The vote row branches on the star count. Each test starts from a fresh process
 * and a newly set-up PrefMain, and finish drains the app's background pool so no task runs on into
 * the next test.
 */
package fenrelia.flower.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import fenrelia.flower.Launch;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings home: its section buttons, search, info, rating and developer mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrefMainTest {
    /**
     * Rebuilt before every test, so nothing a test does to its activity carries over to the next
     * one.
     */
    private PrefMain main;

    @After
    public void finish() throws InterruptedException {
        // Keeps running the main looper while the AsyncTask pool is busy or still has queued work,
        // for ten seconds at most.
        PrefScreens.finishBackgroundWork();
    }

    @Before
    public void start() {
        Launch.newProcess();
        // setup takes the activity through create, start and resume, so its views and click
        // listeners exist before any test clicks.
        main = Robolectric.buildActivity(PrefMain.class).setup().get();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if the row has no such id.
     */
    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachSectionButtonOpensItsScreen() {
        // The three arrays are parallel. Index i pairs a button with the section extra it must
        // send and a key that the opened screen must list; for example, i = 2 is the drawer
        // button, section 11 and iconSize.
        int[] buttons = {R.id.pref_global, R.id.pref_homescreen, R.id.pref_drawer, R.id.pref_animation,
            R.id.pref_gestures, R.id.plugins, R.id.pref_permissions, R.id.developermode};
        int[] sections = {0, 10, 11, 7, 4, 3, 12, 8};
        String[] shown = {"translucentDecors", "FlowerBehavior", "iconSize", "appsAnimation",
            "swypeUp", "bootPatcher", "privacyPolicy", "forceResync"};
        for (int i = 0; i < buttons.length; i++) {
            // Visibility is checked on its own because performClick fires the listener even on a
            // hidden view.
            assertEquals(View.VISIBLE, main.findViewById(buttons[i]).getVisibility());
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent its own click started.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(PrefEngine.class.getName(), started.getComponent().getClassName());
            assertEquals(sections[i], started.getIntExtra("section", -1));
            // Building PrefEngine from that same intent proves the section number picks a screen
            // that lists the expected row; the key doubles as the failure message.
            assertTrue(shown[i], PrefScreens.keys(PrefScreens.open(started)).contains(shown[i]));
        }
        // widgets are for the pro version: without it the button only tells so
        main.findViewById(R.id.widgetPreferences).performClick();
        // Null means the click started no activity; the check that follows needs a dialog to be
        // showing instead.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(PrefScreens.dialog().isShowing());
    }

    @Test
    public void searchListsMatchesOpensOneAndTellsWhenNothingMatches() throws Exception {
        main.findViewById(R.id.searchbutton).performClick();
        EditText box = main.findViewById(R.id.searchBox);
        ViewGroup results = main.findViewById(R.id.searchResults);
        box.setText("column");
        Launch.settle(null);
        assertEquals(View.VISIBLE, results.getVisibility());
        // While results are listed the normal sections are hidden; column1 is one of them, and it
        // shows again after back is pressed.
        assertEquals(View.GONE, main.findViewById(R.id.column1).getVisibility());
        assertEquals(2, results.getChildCount());
        assertEquals("Columns in portrait", text(results.getChildAt(0), R.id.title));
        results.getChildAt(0).performClick();
        assertEquals("Columns in portrait", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Picking index 4 of the dialog's list stores 5 under DrwPortraitColumns.
        PrefScreens.choose(4);
        assertEquals(5, PrefsHelper.getIntPref(main, "DrwPortraitColumns", -1));
        box.setText("zzz");
        Launch.settle(null);
        // A query that matches nothing still gives one row, and that row's summary holds the
        // no-results text.
        assertEquals(1, results.getChildCount());
        assertEquals("No results found", text(results.getChildAt(0), R.id.summary));
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.column1).getVisibility());
    }

    @Test
    public void infoDialogShowsTheVersionAndLicencesAndLongPressTogglesDeveloperMode() {
        main.findViewById(R.id.infoVersion).performClick();
        Dialog info = PrefScreens.dialog();
        // Only the prefix is compared, so any suffix after the version number passes.
        assertTrue(((TextView) info.findViewById(R.id.infoversion)).getText().toString().startsWith("Version: 1.0"));
        info.findViewById(R.id.neutralButton).performClick();
        Dialog licences = PrefScreens.dialog();
        // The neutral button opens a second dialog rather than reusing the first one, hence the
        // inequality.
        assertNotEquals(info, licences);
        assertEquals("Licences", ((TextView) licences.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) licences.findViewById(R.id.message)).getText().toString().contains("Picasso"));

        // Each long press flips whether section 11 lists manageHiddenApps, so two presses return
        // to the starting state; a fresh screen is opened for each check.
        assertFalse(PrefScreens.keys(PrefScreens.open(11)).contains("manageHiddenApps"));
        main.findViewById(R.id.infoVersion).performLongClick();
        assertTrue(PrefScreens.keys(PrefScreens.open(11)).contains("manageHiddenApps"));
        main.findViewById(R.id.infoVersion).performLongClick();
        assertFalse(PrefScreens.keys(PrefScreens.open(11)).contains("manageHiddenApps"));
    }

    /**
     * Opens the rating dialog, sets the stars and advances the main looper by 500 ms so the
     * delayed reaction to the rating runs. It returns that dialog even if the dialog has closed
     * since.
     */
    private Dialog rate(float stars) {
        main.findViewById(R.id.vote).performClick();
        Dialog dialog = PrefScreens.dialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return dialog;
    }

    @Test
    public void lowRatingAsksWhatIsWrongAndHighRatingOpensTheStorePage() {
        // Two stars turn the dialog into a what's-wrong form. The first positive press shows the
        // thanks view, the second closes the dialog, and no activity starts.
        Dialog low = rate(2);
        assertEquals("What's wrong?", ((TextView) low.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, low.findViewById(R.id.whatswrong).getVisibility());
        low.findViewById(R.id.positiveButton).performClick();
        assertEquals(View.VISIBLE, low.findViewById(R.id.thanks).getVisibility());
        low.findViewById(R.id.positiveButton).performClick();
        assertFalse(low.isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // Five stars close the dialog without any button press and start a VIEW intent whose data
        // ends with the app's package name.
        Dialog high = rate(5);
        assertFalse(high.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("fenrelia.smartdrawer"));
    }
}
