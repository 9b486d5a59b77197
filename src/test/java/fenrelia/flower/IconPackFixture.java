/*
 * Registers a fake icon-pack app with Robolectric's package manager and backs it with a Resources
 * subclass that answers lookups from constants. install() adds the package, its theme activity and
 * a MAIN intent filter with the theme category, then stores a PackResources under PACK in
 * ShadowPackageManager.resources. PackResources turns names into ids through getIdentifier,
 * returns the appfilter as a freshly parsed xml and draws each drawable as a solid bitmap on
 * request; tests use NAMES and COLOURS to know which colour each icon has.
 */
package fenrelia.flower;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Paths;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.XmlResourceParserImpl;
import org.robolectric.shadows.ShadowPackageManager;
import org.xml.sax.InputSource;

/**
 * Test host: an installed icon pack ("Test Icons", an Apex-style theme activity) whose resources
 * hold an appfilter and three one-colour drawables: "chat" (red, WhatsApp's icon), "browser"
 * (blue, Chrome's) and "music" (green, for no app). Robolectric gives an installed package the
 * resources ShadowPackageManager.resources holds for it.
 */
public final class IconPackFixture {
    /**
     * Both the package that gets installed and the only package getIdentifier answers for.
     */
    public static final String PACK = "com.example.iconpack";
    /**
     * A name's index gives its id offset from FIRST_ID and its colour in COLOURS, e.g. "browser"
     * is index 1, id FIRST_ID + 1, colour 0xff0000ff.
     */
    public static final List<String> NAMES = List.of("chat", "browser", "music");
    /**
     * ARGB values matched by index to NAMES; IconPickerTest compares drawn pixels with these.
     */
    public static final int[] COLOURS = {0xffff0000, 0xff0000ff, 0xff00ff00};
    /**
     * Only ids from FIRST_ID to FIRST_ID + 2 are valid drawables; bitmap() throws for any other.
     */
    private static final int FIRST_ID = 0x7f9a0001;
    /**
     * The only id getXml accepts.
     */
    private static final int APPFILTER_ID = 0x7f9b0001;
    private static final String APPFILTER = "<resources>"
            + "<item component=\"ComponentInfo{com.whatsapp/com.whatsapp.Main}\" drawable=\"chat\"/>"
            + "<item component=\"ComponentInfo{com.android.chrome/com.android.chrome.Main}\" drawable=\"browser\"/>"
            + "<item component=\"ComponentInfo{none/none.Main}\" drawable=\"music\"/></resources>";

    private IconPackFixture() {
    }

    public static void install() {
        Context context = RuntimeEnvironment.getApplication();
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = PACK;
        app.nonLocalizedLabel = "Test Icons";
        app.flags = ApplicationInfo.FLAG_INSTALLED;
        app.enabled = true;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = PACK;
        activity.name = PACK + ".Theme";
        activity.nonLocalizedLabel = "Test Icons";
        activity.applicationInfo = app;
        activity.exported = true;
        activity.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        info.applicationInfo = app;
        // installPackage registers the package and addOrUpdateActivity its theme activity; the
        // filter below makes that activity match a MAIN intent with the theme category.
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory("com.anddoes.launcher.THEME");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName(PACK, activity.name), filter);
        // Lookups for PACK's resources get this object, which shares the application's assets,
        // metrics and configuration.
        ShadowPackageManager.resources.put(PACK, new PackResources(context.getResources()));
    }

    /** The pack's resources: its appfilter as an xml resource and its drawables. */
    static final class PackResources extends Resources {
        @SuppressWarnings("deprecation")
        PackResources(Resources base) {
            // The three-argument constructor is deprecated, hence the suppression; it copies the
            // base's assets, display metrics and configuration.
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        @Override
        public int getIdentifier(String name, String type, String pkg) {
            // Gives 0, the not-found id, for any other package, any unknown name and any type but
            // xml and drawable; e.g. ("browser", "drawable", PACK) gives FIRST_ID + 1.
            if (!PACK.equals(pkg)) {
                return 0;
            }
            if ("xml".equals(type)) {
                return "appfilter".equals(name) ? APPFILTER_ID : 0;
            }
            int i = NAMES.indexOf(name);
            return "drawable".equals(type) && i >= 0 ? FIRST_ID + i : 0;
        }

        @Override
        public XmlResourceParser getXml(int id) {
            if (id != APPFILTER_ID) {
                throw new NotFoundException("xml " + id);
            }
            try {
                // Builds a new DOM from APPFILTER on each call, so every caller gets a parser
                // positioned at the start of the document.
                return new XmlResourceParserImpl(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(APPFILTER))),
                        Paths.get("appfilter.xml"), PACK, PACK, null);
            } catch (Exception e) {
                // Parse or setup failures surface as NotFoundException, the same exception an
                // unknown id gives.
                throw new NotFoundException(e.toString());
            }
        }

        private Bitmap bitmap(int id) {
            // Checks the range before indexing COLOURS, so a bad id gives NotFoundException and
            // not an array index error.
            if (id < FIRST_ID || id >= FIRST_ID + NAMES.size()) {
                throw new NotFoundException("drawable " + id);
            }
            // A new 96 by 96 bitmap in one colour, so every pixel, the centre included, reads back
            // as that colour.
            Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLOURS[id - FIRST_ID]);
            return bitmap;
        }

        @Override
        public Drawable getDrawable(int id, Theme theme) {
            return new BitmapDrawable(this, bitmap(id));
        }

        @Override
        public Drawable getDrawableForDensity(int id, int density, Theme theme) {
            // Density is ignored; every density gets the same bitmap.
            return getDrawable(id, theme);
        }

        @Override
        public InputStream openRawResource(int id, TypedValue value) {
            // Stream readers get the same bitmap encoded in memory as PNG instead of a Drawable.
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap(id).compress(Bitmap.CompressFormat.PNG, 100, png);
            return new ByteArrayInputStream(png.toByteArray());
        }
    }
}
