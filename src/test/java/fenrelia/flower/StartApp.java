/*
 * Runs the launcher's home activity once under Robolectric with four apps registered, prints the
 * visible text and category views as an indented tree, and saves a PNG of the whole window. The
 * main method runs the class through JUnitCore outside a test runner and turns the result into an
 * exit status. The single test keeps a fixed order: install the apps, build and settle the
 * activity, dump the view tree, clear animations, then draw the decor view into a bitmap of its
 * own size.
 */
package fenrelia.flower;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the launcher under Robolectric, as a device would with a few apps installed: prints what
 * the screen shows (drawer title, categories, app labels) and writes target/screen.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static void main(String[] args) {
        // Set before runClasses creates the Robolectric sandbox, so the sandbox picks it up.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = JUnitCore.runClasses(StartApp.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.out.println((r.getRunCount() - r.getFailureCount()) + " passed, " + r.getFailureCount() + " failed");
        // Exit code 0 only when every test passed, so a calling script can check the status.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        InstalledApps.install("com.whatsapp", "WhatsApp");
        InstalledApps.install("com.android.chrome", "Chrome");
        InstalledApps.install("com.spotify.music", "Spotify");
        InstalledApps.install("com.android.calculator2", "Calculator");
        HomeScreen screen = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Launch.settle(screen);
        View root = screen.getWindow().getDecorView();
        dump(root, "");
        // The bitmap takes the decor view's laid-out size, so this must come after setup and
        // settle; a view not yet laid out has width 0, and createBitmap throws on a zero size.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Robolectric draws with a drawing time of 0, before any view animation's start, so the
        // finished animations are cleared first (a device has long finished them by then)
        clearAnimations(root);
        root.draw(new Canvas(bmp));
        File out = new File("target/screen.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks the whole tree depth first, the root included, so no view still holds an animation
     * when draw runs.
     */
    private static void clearAnimations(View v) {
        v.clearAnimation();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clearAnimations(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static void dump(View v, String indent) {
        // A hidden or gone view is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A text view with empty text prints nothing, but its children are still walked; the
        // category is read by reflection by field name, so renaming that field breaks this dump.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + " [" + ((TextView) v).getText() + "]");
        } else if (v instanceof fenrelia.flower.drawer.CategoryButton) {
            System.out.println(indent + "category [" + ReflectionHelpers.getField(v, "category") + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
