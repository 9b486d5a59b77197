/*
 * Runs the change-icon flow from the drawer's WhatsApp cell. start() installs two apps and the
 * fixture icon pack, then builds a HomeScreen. openPicker() long-presses WhatsApp, taps edit and
 * builds IconPickerComplete from the intent the launcher started, click() taps one of its rows by
 * class name and label, and returnResult() passes the picker's result back to the launcher. Tests
 * then compare the centre pixel of WhatsApp's drawn icon with known colours, and restart()
 * rebuilds the launcher in a new process to check that a choice persists.
 */
package fenrelia.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import fenrelia.flower.drawer.ItemTextView;
import fenrelia.flower.iconPicker.IconPickerComplete;
import fenrelia.smartdrawer.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The info panel's "change icon": the icon picker with an installed icon pack, the gallery and the pack's own picker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchingLauncherApps.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconPickerTest {
    /**
     * Kept so restart() can take this activity through pause, stop and destroy before building a
     * new one.
     */
    private ActivityController<HomeScreen> controller;
    private HomeScreen screen;

    @Before
    public void start() throws Exception {
        Launch.newProcess();
        InstalledApps.install("com.whatsapp", "WhatsApp");
        InstalledApps.install("com.android.chrome", "Chrome");
        IconPackFixture.install();
        controller = Robolectric.buildActivity(HomeScreen.class).setup();
        screen = controller.get();
        Launch.settle(screen);
    }

    @Test
    public void anIconPacksIconReplacesTheAppsIconUntilDefaultIsChosen() throws Exception {
        // The app's own colour, kept to check that choosing the default brings it back.
        int own = centre(icon());
        IconPickerComplete picker = openPicker();
        // The pack's appfilter maps WhatsApp to "chat", so its red, COLOURS[0], must show.
        click(picker, "IconRequestItem", "Test Icons");
        returnResult(picker);
        assertEquals(IconPackFixture.COLOURS[0], centre(icon()));

        // The pack icon must survive the restart, so the choice has to be stored outside the
        // activity and the drawer manager.
        restart();
        assertEquals(IconPackFixture.COLOURS[0], centre(icon()));
        picker = openPicker();
        click(picker, "IconSourceOption", screen.getString(R.string.icon_default));
        returnResult(picker);
        assertEquals(own, centre(icon()));
    }

    @Test
    public void theNotThemedPreviewGivesTheAppsOwnIcon() throws Exception {
        int own = centre(icon());
        IconPickerComplete picker = openPicker();
        // the preview of the app's own icon, which has no label
        click(picker, "IconRequestItem", "");
        returnResult(picker);
        assertEquals(own, centre(icon()));
    }

    @Test
    public void anImageFromTheGalleryBecomesTheIcon() throws Exception {
        IconPickerComplete picker = openPicker();
        // The gallery option starts a GET_CONTENT request for result, which the test answers
        // itself with a file URI.
        click(picker, "IconSourceOption", screen.getString(R.string.icon_gallery));
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // A solid yellow image keeps a yellow centre however the picker crops or scales it, so the
        // check does not depend on its shape.
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xffffff00);
        File file = new File(screen.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        returnResult(picker);
        assertEquals(0xffffff00, centre(icon()));
    }

    @Test
    public void thePacksPickerListsFiltersAndReturnsAnIcon() throws Exception {
        IconPickerComplete complete = openPicker();
        // The pack's own row starts IconPicker for result; Robolectric does not launch it, so it
        // is built here from the started intent.
        click(complete, "ResolveInfoItem", "Test Icons");
        ShadowActivity.IntentForResult started = shadowOf(complete).getNextStartedActivityForResult();
        IconPicker picker = Robolectric.buildActivity(IconPicker.class, started.intent).setup().get();
        Launch.settle(screen);
        assertEquals("Test Icons", ((TextView) picker.findViewById(R.id.title)).getText().toString());
        GridView grid = picker.findViewById(R.id.gridView1);
        // All three fixture drawables are listed, "music" included, though no installed app maps
        // to it.
        assertEquals(3, grid.getCount());
        ((EditText) picker.findViewById(R.id.searchIntent)).setText("US");
        // The filtered count arrives asynchronously, so the loop sleeps and drains the main looper
        // up to 50 times, about one second, until one entry remains.
        for (int i = 0; i < 50 && grid.getCount() != 1; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, grid.getCount());
        // The remaining entry is music; its result is handed to IconPickerComplete by hand, and
        // WhatsApp must then show green, COLOURS[2].
        grid.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(complete).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        returnResult(complete);
        assertEquals(IconPackFixture.COLOURS[2], centre(icon()));
    }

    @Test
    public void aPackWithItsAppfilterAsAnAssetListsItsIcons() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory("com.anddoes.launcher.THEME");
        // A theme whose appfilter lives in assets rather than as an xml resource, with two colour
        // drawables; its picker must stay open and list both.
        InstalledThemes.install("com.example.asseticons", "Asset Icons", filter,
                "res/drawable/chat.xml", "<color xmlns:android=\"http://schemas.android.com/apk/res/android\" android:color=\"#ffff0000\"/>",
                "res/drawable/music.xml", "<color xmlns:android=\"http://schemas.android.com/apk/res/android\" android:color=\"#ff00ff00\"/>",
                "assets/appfilter.xml", "<resources><item component=\"ComponentInfo{com.whatsapp/com.whatsapp.Main}\" drawable=\"chat\"/>"
                        + "<item component=\"ComponentInfo{none/none.Main}\" drawable=\"music\"/></resources>");
        IconPickerComplete complete = openPicker();
        click(complete, "ResolveInfoItem", "Asset Icons");
        ShadowActivity.IntentForResult started = shadowOf(complete).getNextStartedActivityForResult();
        IconPicker picker = Robolectric.buildActivity(IconPicker.class, started.intent).setup().get();
        Launch.settle(screen);
        assertFalse(picker.isFinishing());
        assertEquals(2, ((GridView) picker.findViewById(R.id.gridView1)).getCount());
    }

    @Test
    public void anUnreadableImageOrAMissingPackLeavesTheIconWithAnError() throws Exception {
        IconPickerComplete complete = openPicker();
        click(complete, "IconSourceOption", screen.getString(R.string.icon_gallery));
        ShadowActivity.IntentForResult gallery = shadowOf(complete).getNextStartedActivityForResult();
        // A text file given as the image cannot be decoded, so the picker shows the error string
        // as a toast and stays open.
        File text = new File(screen.getCacheDir(), "notes.txt");
        java.nio.file.Files.write(text.toPath(), "no image".getBytes());
        shadowOf(complete).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals(screen.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertFalse(complete.isFinishing());

        // An IconPicker for a package that is not installed must show "Error 201" and finish.
        IconPicker picker = Robolectric.buildActivity(IconPicker.class,
                new Intent().putExtra("packagename", "com.example.removed")).setup().get();
        Launch.settle(screen);
        assertEquals("Error 201", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }

    /** A long press on WhatsApp opens its info panel; its "change icon" starts the picker. */
    private IconPickerComplete openPicker() throws Exception {
        View cell = cell();
        int[] at = new int[2];
        cell.getLocationOnScreen(at);
        float x = at[0] + cell.getWidth() / 2f;
        float y = at[1] + cell.getHeight() / 2f;
        // Down, a one-second idle of the main looper, then up at the cell's centre: the press
        // outlasts the long-press timeout, so it counts as a long press.
        long down = SystemClock.uptimeMillis();
        cell.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        cell.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Launch.settle(screen);
        View edit = screen.findViewById(R.id.b_edit);
        if (!edit.isShown()) { // the panel has no room for it, the drawer menu offers it
            screen.findViewById(R.id.menubutton).performClick();
            edit = ShadowDialog.getLatestDialog().findViewById(R.id.b_edit);
        }
        edit.performClick();
        // Started activities come out in order; requests with another code are skipped until the
        // picker's own turns up.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        while (started.requestCode != 6105) { // the onboarding started first
            started = shadowOf(screen).getNextStartedActivityForResult();
        }
        IconPickerComplete picker = Robolectric.buildActivity(IconPickerComplete.class, started.intent).setup().get();
        Launch.settle(screen);
        return picker;
    }

    /** Taps the picker's row of the given kind whose label (its source's, for a preview) is label. */
    private void click(IconPickerComplete picker, String kind, String label) throws Exception {
        // The first child of the picker's content view is taken as its RecyclerView, and the
        // adapter's private items list is read through reflection.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        java.util.List<?> items = ReflectionHelpers.getField(list.getAdapter(), "items");
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            // Rows are matched by their class's simple name, so renaming a row class breaks this
            // lookup.
            if (!item.getClass().getSimpleName().equals(kind)) {
                continue;
            }
            // An IconRequestItem takes its label from its source's getLabel(); other row kinds
            // answer getLabel() themselves.
            Object source = kind.equals("IconRequestItem") ? ReflectionHelpers.getField(item, "source") : item;
            if (label.equals(ReflectionHelpers.callInstanceMethod(source, "getLabel"))) {
                // Scrolling and idling first makes the RecyclerView bind that row, since
                // findViewHolderForAdapterPosition returns null for a row with no bound view.
                list.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                Launch.settle(screen);
                return;
            }
        }
        throw new AssertionError("no row " + kind + " " + label);
    }

    /** The picker's result handed back to the launcher, whose info panel is then closed. */
    private void returnResult(Activity picker) throws Exception {
        // The picker must already have finished on its choice, or its result would not be set.
        assertTrue(picker.isFinishing());
        // receiveResult finds the request code by matching this intent against those the launcher
        // started, so it must name the same component.
        Intent request = new Intent(screen, IconPickerComplete.class);
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        screen.onBackPressed();
        Launch.settle(screen);
    }

    private void restart() throws Exception {
        // Destroys the activity, closes the drawer manager and clears AppContext's drawerManager
        // and appState, so the next HomeScreen cannot reuse the objects held in memory.
        controller.pause().stop().destroy();
        AppContext.getDrawerManager().close();
        ReflectionHelpers.setField(AppContext.getInstance(), "drawerManager", null);
        AppContext.getInstance().appState = new DrawerItemMap();
        Launch.newProcess();
        controller = Robolectric.buildActivity(HomeScreen.class).setup();
        screen = controller.get();
        Launch.settle(screen);
    }

    private ItemTextView cell() {
        // Takes the first gridView1 found from the screen's root and casts every child to
        // ItemTextView.
        View grid = screen.findViewById(R.id.gridView1);
        for (int i = 0; i < ((android.view.ViewGroup) grid).getChildCount(); i++) {
            ItemTextView v = (ItemTextView) ((android.view.ViewGroup) grid).getChildAt(i);
            if (v.itemDrawer != null && "WhatsApp".equals(v.itemDrawer.label)) {
                return v;
            }
        }
        throw new AssertionError("WhatsApp not shown");
    }

    /** The icon the drawer shows for WhatsApp. */
    private Drawable icon() {
        // Index 1 of getCompoundDrawables is the top drawable, the icon above the label.
        return cell().getCompoundDrawables()[1];
    }

    private static int centre(Drawable d) {
        // Draws the drawable into a bitmap the size of its bounds, shifted so the bounds' origin
        // lands at 0,0, then reads the middle pixel; e.g. bounds 10,10 to 106,106 give a 96 by 96
        // bitmap read at 48,48. Empty bounds fail, since createBitmap rejects a zero width or
        // height.
        Bitmap b = Bitmap.createBitmap(d.getBounds().width(), d.getBounds().height(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.translate(-d.getBounds().left, -d.getBounds().top);
        d.draw(c);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
