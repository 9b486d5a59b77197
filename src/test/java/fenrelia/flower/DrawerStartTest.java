/*
 * Runs the launcher's home screen under Robolectric with four fake installed apps and checks what
 * its drawer shows and does. start() prepares a new process, installs WhatsApp, Chrome, Spotify
 * and Firefox, then builds and settles a fresh HomeScreen before each test. Each test acts on the
 * screen's views, calls Launch.settle after the action and reads the result back through
 * gridLabels(), gridTexts() and title().
 */
package fenrelia.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import fenrelia.flower.drawer.IconGrid;
import fenrelia.flower.drawer.ItemTextView;
import fenrelia.smartdrawer.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The drawer's main jobs, from the launcher's start with four installed apps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchingLauncherApps.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerStartTest {
    /**
     * Rebuilt by start() before every test, so no test sees another's screen.
     */
    private HomeScreen screen;

    @Before
    public void start() throws Exception {
        Launch.newProcess();
        InstalledApps.install("com.whatsapp", "WhatsApp");
        InstalledApps.install("com.android.chrome", "Chrome");
        InstalledApps.install("com.spotify.music", "Spotify");
        InstalledApps.install("org.mozilla.firefox", "Firefox");
        // setup() takes the activity through create, start and resume; settling afterwards lets
        // tests read the views as soon as they begin.
        screen = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Launch.settle(screen);
    }

    /**
     * Counts only ItemTextView cells with an attached item, so cells without an item are dropped,
     * unlike gridTexts().
     */
    private List<String> gridLabels() {
        return HomeScreenDrawer.labels(screen);
    }

    /**
     * Reads every child's text as it stands, item or not; every child must be a TextView or the
     * cast fails.
     */
    private List<String> gridTexts() {
        IconGrid grid = grid();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(((android.widget.TextView) grid.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private String title() {
        return ((android.widget.TextView) screen.findViewById(R.id.action_title)).getText().toString();
    }

    /**
     * On opening, the category list has one entry per main category and starts on Communication,
     * where WhatsApp is the only one of the four apps.
     */
    @Test
    public void drawerOpensWithTheAppsSortedIntoCategories() {
        assertTrue(screen.drawer.getVisibility() == View.VISIBLE);
        assertEquals(RemoteConfig.mainCategories.length, screen.categoryList.getChildCount());
        assertEquals("Communication", title());
        assertEquals(List.of("WhatsApp"), gridLabels());
    }

    private IconGrid grid() {
        return screen.findViewById(R.id.app_grid).findViewById(R.id.gridView1);
    }

    @Test
    public void tappingAnAppLaunchesIt() {
        IconGrid grid = grid();
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        // The first cell is WhatsApp, so the started intent must name its package and its main
        // activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.whatsapp", started.getComponent().getPackageName());
        assertEquals("com.whatsapp.Main", started.getComponent().getClassName());
    }

    @Test
    public void tappingAnAppCountsOneLaunch() {
        IconGrid grid = grid();
        // The rank is read before the tap and must rise by exactly one, e.g. from 0 to 1.
        int id = ((ItemTextView) grid.getChildAt(0)).itemDrawer.itemId;
        int launches = AppContext.getDrawerManager().getItem(id).rank;
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        assertEquals(launches + 1, AppContext.getDrawerManager().getItem(id).rank);
    }

    @Test
    public void searchFiltersByNameAndEmptySearchShowsAll() throws Exception {
        screen.findViewById(R.id.searchbutton).performClick();
        EditText box = screen.findViewById(R.id.searchBox);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.setText("fox");
        Launch.settle(screen);
        assertEquals(List.of("Firefox"), gridLabels());
        // Clearing the box must undo the filter; the expected initials follow the four labels
        // sorted: Chrome, Firefox, Spotify, WhatsApp.
        box.setText("");
        Launch.settle(screen);
        // the whole list again, as its index of initials
        assertEquals(List.of("C", "F", "S", "W"), gridTexts());
    }

    @Test
    public void switchingCategoryShowsItsAppsAndTitle() throws Exception {
        // selectNext() returns true when it moved; Internet holds Chrome and Firefox in that
        // order, and selectPrevious() must restore the opening title and apps.
        assertTrue(screen.categoryList.selectNext());
        Launch.settle(screen);
        assertEquals("Internet", title());
        assertEquals(List.of("Chrome", "Firefox"), gridLabels());
        assertTrue(screen.categoryList.selectPrevious());
        Launch.settle(screen);
        assertEquals("Communication", title());
        assertEquals(List.of("WhatsApp"), gridLabels());
    }

    @Test
    public void backLeavesSearchThenSendsTheLauncherBack() throws Exception {
        screen.findViewById(R.id.searchbutton).performClick();
        // The first back only closes the search: the launcher stays in its app drawer state and
        // the task stays in front, and only a second back moves the task to the back.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.searchBox).getVisibility());
        assertTrue(LauncherState.getInstance().isState(LauncherState.APPDRAWER));
        assertFalse(shadowOf(screen).isTaskMovedToBack());
        screen.onBackPressed();
        assertTrue(shadowOf(screen).isTaskMovedToBack());
    }
}
