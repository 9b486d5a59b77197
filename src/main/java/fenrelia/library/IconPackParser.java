/*
 * Reads an icon pack's appfilter XML and builds app icons from it. getInstance keeps one parser
 * for the most recently requested package; its constructor loads the pack's Resources, opens
 * appfilter from xml resources or assets, and parseAppFilter fills the component-to-drawable list
 * plus the scale, back, mask and upon settings that getIcon reads later. getIcon either draws the
 * pack's own drawable for a matching component or composes the app's real icon over a back,
 * trimmed by the mask and covered by the upon layer. parseAll is a separate static path that lists
 * every drawable named in a pack's drawable or appfilter XML. The parse result flag is static and
 * belongs to whichever instance was built last.
 */
package fenrelia.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import fenrelia.flower.AppContext;
import fenrelia.flower.drawer.IconUtility;
import fenrelia.smartdrawer.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IconPackParser {

    /**
     * Drawable ids of the pack's icon backs, read from an iconback tag; stays null when the pack
     * declares none, and holds 0 for names that do not resolve.
     */
    private ArrayList iconBacks;
    /**
     * Fraction of the icon size that the real app icon fills when composed over a back; 1 means
     * full size, and the pack's scale tag overrides it.
     */
    private float scale = 1;
    /**
     * Drawable ids of the mask and upon layers; 0, the default and also what getIdentifier returns
     * for unknown names, means the layer is skipped.
     */
    private int iconMask;
    private int iconUpon;

    /**
     * Package of the pack these fields describe; getInstance compares it to decide whether to
     * rebuild.
     */
    private String packageName = "";
    /**
     * Entries from item tags, each a PairHolder whose value is the component string and whose name
     * is the drawable name; either may be null.
     */
    private ArrayList itemList = new ArrayList();
    /**
     * Resources of the icon pack package, used to resolve every drawable name the pack lists.
     */
    private Resources resources;

    /**
     * Single cached parser, replaced when a different package is requested.
     */
    private static IconPackParser instance;


    /**
     * Result of the last constructor run; being static, it reflects the most recently built parser
     * and gates getIcon.
     */
    private static boolean parsedOk;

    /**
     * Holder for one item tag: name is the drawable attribute, value is the component attribute.
     */
    private class PairHolder {
        public String name, value;
    }

    /**
     * Looks for appfilter among the pack's xml resources first, then in its assets. parsedOk is
     * set to false when the resources or the asset cannot be opened or parsing throws.
     */
    private IconPackParser(Context context, String packageName) {

        this.packageName = packageName;
        try {
            resources = context.getPackageManager().getResourcesForApplication(packageName);
        } catch (Exception e) {
            Log.e("XMLParser", "No resources for package " + packageName);
            parsedOk = false;
            return;
        }
        // getIdentifier returns 0 when the pack has no xml resource named appfilter, which sends
        // the lookup to assets/appfilter.xml instead.
        int appfilterId = resources.getIdentifier("appfilter", "xml", this.packageName);

        XmlPullParser xpp;
        InputStream appfilterstream = null;
        if (appfilterId != 0) {
            xpp = resources.getXml(appfilterId);
        } else {
            try {
                appfilterstream = resources.getAssets().open("appfilter.xml");

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                xpp = factory.newPullParser();
                xpp.setInput(appfilterstream, "UTF-8");
            } catch (Exception ee) {
                Log.e("XMLParser", "collectInfo:  error while accessing appfilter.xml");
                // Only the stream can be open at this point, so no parser is passed for closing.
                closeParser(null, appfilterstream);
                parsedOk = false;
                return;
            }
        }
        // Set to true before parsing so that an exception while reading the tags can turn it back
        // to false; entries read before the exception stay in the fields.
        parsedOk = true;
        try {
            parseAppFilter(xpp);
        } catch (Exception e) {
            Log.e("XMLParser", "collectInfo: error while trying parsing appfilter.xml");
            parsedOk = false;
        } finally {
            // Runs on success and failure alike, releasing whichever of the resource parser or the
            // asset stream was opened.
            closeParser(xpp, appfilterstream);
        }
    }


    /**
     * Drops the cached parser only if it belongs to the given package, so the next getInstance
     * call for that package parses the pack again.
     */
    public static void releaseInstance(String packageName) {
        if (instance != null && instance.packageName.equals(packageName)) {
            instance = null;
        }
    }

    /**
     * Reuses the cached parser for the same package; any other package builds a new one, which
     * parses that pack's XML and replaces the cache. A failed parse is cached too.
     */
    public static synchronized IconPackParser getInstance(Context context, String packageName) {
        if (instance == null || !packageName.equals(instance.packageName))
            instance = new IconPackParser(context, packageName);
        return instance;
    }

    /**
     * Tries three sources in order and returns the first non-null list: the pack's drawable XML,
     * then its appfilter XML, then a drawable.xml in this app's own assets. A source counts as
     * failed when it cannot be opened or throws while parsing; an empty list is returned as is and
     * ends the search. Each element is a Pair of resource id and drawable name.
     */
    public static List parseAll(Context context, Resources resources, String packageName) {
        List l = null;
        try {
            l = parseXml(context, resources, packageName, "drawable", false);
        } catch (Exception e) {
            Log.e("XMLParser", "parseAll: parsing drawable", e.fillInStackTrace());
        }
        if (l != null)
            return l;
        try {
            l = parseXml(context, resources, packageName, "appfilter", false);
        } catch (Exception e) {
            Log.e("XMLParser", "parseAll: parsing appfilter", e.fillInStackTrace());
        }
        if (l != null)
            return l;
        try {
            // With asset true the file comes from this app's assets only when the pack has no xml
            // resource of that name, and drawable names are still resolved against the pack's
            // resources.
            l = parseXml(context, resources, packageName, "drawable", true);
        } catch (Exception e) {
            Log.e("XMLParser", "parseAll: parsing drawable", e.fillInStackTrace());
        }
        return l;
    }


    /**
     * Opens xmlName from the pack's xml resources, or else from assets, the pack's or this app's
     * when asset is true, and collects each item tag's drawable attribute that resolves to a
     * drawable in the pack. Shows a toast and returns null if the file cannot be opened; parse
     * errors propagate to the caller.
     */
    private static List parseXml(Context c, Resources resources, String packageName, String xmlName, boolean asset) throws IOException, XmlPullParserException {
        List l = new ArrayList();
        int appfilterId = resources.getIdentifier(xmlName, "xml", packageName);
        XmlPullParser xpp;
        InputStream appfilterstream = null;
        if (appfilterId != 0) {
            xpp = resources.getXml(appfilterId);
        } else {
            try {
                AssetManager assets;
                if (asset) {
                    assets = c.getResources().getAssets();
                } else {
                    assets = resources.getAssets();
                }
                appfilterstream = assets.open(xmlName + ".xml");
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                xpp = factory.newPullParser();
                xpp.setInput(appfilterstream, "UTF-8");
            } catch (Exception ee) {
                closeParser(null, appfilterstream);
                Toast.makeText(c, c.getString(R.string.error) + " 201", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        try {
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Tag names are matched case-sensitively here, unlike in parseAppFilter; items
                    // with no drawable attribute, or with a name the pack lacks, are skipped.
                    if (xpp.getName().equals("item")) {
                        String ir = xpp.getAttributeValue(null, "drawable");
                        if (ir != null) {
                            Integer resourceId = resources.getIdentifier(ir, "drawable", packageName);
                            if (resourceId != 0)
                                l.add(new Pair(resourceId, ir));
                        }
                    }
                }
                eventType = xpp.next();
            }
        } finally {
            closeParser(xpp, appfilterstream);
        }
        return l;
    }

    /**
     * A resource parser holds its own handle and needs close, while a parser built from a stream
     * is released by closing that stream. Either argument may be null.
     */
    private static void closeParser(XmlPullParser xpp, InputStream stream) {
        if (xpp instanceof XmlResourceParser)
            ((XmlResourceParser) xpp).close();
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // nothing more to release
            }
        }
    }

    /**
     * Walks every start tag to the end of the document; tag names are compared case-insensitively,
     * and each tag's name is tested against every branch below.
     */
    private void parseAppFilter(XmlPullParser xpp) throws IOException, XmlPullParserException {
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                // Tags without attributes carry nothing this method reads, so they are skipped.
                if (xpp.getAttributeCount() > 0) {
                    if (xpp.getName().equalsIgnoreCase("item")) {
                        PairHolder pair = new PairHolder();
                        for (int i = 0; i < xpp.getAttributeCount(); i++) {
                            String name = xpp.getAttributeName(i);
                            if (name.equals("component")) {
                                pair.value = xpp.getAttributeValue(i);
                            } else if (name.equals("drawable")) {
                                pair.name = xpp.getAttributeValue(i);
                            }
                        }
                        // Added even when component or drawable was absent; getIcon ignores
                        // entries whose component never matches and whose drawable name is null.
                        itemList.add(pair);
                    }
                    if (xpp.getName().equalsIgnoreCase("scale")) {
                        // Only the first attribute is read, whatever its name; a value that is not
                        // a float throws, which the constructor turns into a failed parse.
                        scale = Float.parseFloat(xpp.getAttributeValue(0));
                    }
                    if (xpp.getName().equalsIgnoreCase("iconback")) {
                        // Each attribute value becomes one candidate back, and a later iconback
                        // tag replaces the whole list. Names the pack lacks are stored as id 0.
                        iconBacks = new ArrayList();
                        for (int i = 0; i < xpp.getAttributeCount(); i++) {
                            String back = xpp.getAttributeValue(i);
                            if (back != null) {
                                int id = resources.getIdentifier(back, "drawable", packageName);
                                iconBacks.add(id);
                            }
                        }
                    }
                    if (xpp.getName().equalsIgnoreCase("iconback")) {
                        iconBacks = new ArrayList();
                        for (int i = 0; i < xpp.getAttributeCount(); i++) {
                            String back = xpp.getAttributeValue(i);
                            Log.e("XMLParser", "passo 2");
                            if (back != null) {
                                int id = resources.getIdentifier(back, "drawable", packageName);
                                iconBacks.add(id);
                            }
                        }
                    }
                    if (xpp.getName().equalsIgnoreCase("iconmask")) {
                        // Mask and upon also read only their first attribute; the last such tag in
                        // the file wins.
                        String mask = xpp.getAttributeValue(0);
                        if (mask != null) {
                            iconMask = resources.getIdentifier(mask, "drawable", packageName);
                        }
                    }
                    if (xpp.getName().equalsIgnoreCase("iconupon")) {
                        String upon = xpp.getAttributeValue(0);
                        if (upon != null) {
                            iconUpon = resources.getIdentifier(upon, "drawable", packageName);
                        }
                    }
                }
            }
            eventType = xpp.next();
        }
    }

    /**
     * Returns a square bitmap for the component, or null when the platform is older than
     * Gingerbread, the parse failed, the pack's drawable is missing, or the app's own icon cannot
     * be loaded. profile is used only when the pack has no icon of its own for the component.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public Bitmap getIcon(String componentPackage, String componentName, int profile, int size) {

        if (!GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.GINGERBREAD))
            return null;
        if (!parsedOk)
            return null;

        Context context = AppContext.getInstance();

        // Raising the size to at least GeneralTools.dpToPx(8.0f) means a zero or negative size
        // still yields a usable bitmap.
        int myIconSize = Math.max(size, GeneralTools.dpToPx(8.0f));

        Bitmap tempBitmap = Bitmap.createBitmap(myIconSize, myIconSize, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        // Built in the ComponentInfo{package/class} form that ComponentName.toString produces, so
        // a plain string comparison against item components finds the match.
        String componentInfo = "ComponentInfo{" + componentPackage + "/" + componentName + "}";
        int id = 0;
        // Scans the whole list; when several items match, the last one with a drawable name
        // decides id, and a name the pack lacks leaves id at 0.
        for (int i = 0; i < itemList.size(); i++) {
            if (componentInfo.equals(((PairHolder) itemList.get(i)).value)) {
                String drawableName = ((PairHolder) itemList.get(i)).name;
                if (drawableName != null)
                    id = resources.getIdentifier(drawableName, "drawable", packageName);
            }
        }
        // A pack-supplied icon is drawn as is and fills the bitmap; the back, scale, mask and upon
        // settings apply only to apps the pack does not cover.
        if (id != 0) {
            Drawable iconDrawable = null;

            if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                try {
                    final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    // Asks for twice the screen density so the icon is drawn from a larger source;
                    // any failure leaves iconDrawable null and falls through to the default
                    // density.
                    iconDrawable = resources.getDrawableForDensity(id, metrics.densityDpi * 2);
                } catch (Exception e) {
                    // fall back to the default density below
                }
            }
            if (iconDrawable == null) {
                try {
                    iconDrawable = resources.getDrawable(id);
                } catch (Resources.NotFoundException e) {
                    // the icon pack does not contain this drawable
                    return null;
                }
            }
            iconDrawable.setBounds(0, 0, myIconSize, myIconSize);
            iconDrawable.draw(tempCanvas);
        } else {
            Drawable drawable = null;
            try {
                drawable = IconUtility.getActivityIcon(componentPackage, componentName, profile);
            } catch (Exception | OutOfMemoryError e) {
                Log.e("XMLParser", "getIcon: impossibile trovare icona per " + componentPackage, e.fillInStackTrace());
                return null;
            }

            if (iconBacks != null && iconBacks.size() != 0) {
                // A new random back is picked on every call, so the same app can get different
                // backs. Example: with 3 backs, Math.random() of 0.7 gives index 2.
                int backIconIndex = (int) (Math.random() * iconBacks.size());
                Drawable iconback = null;
                try {
                    iconback = resources.getDrawable((Integer) iconBacks.get(backIconIndex));
                } catch (Resources.NotFoundException e) {
                    try {
                        // If that back is missing, id 0 included, the next index is tried with
                        // wraparound: index 2 of 3 retries index 0. When both fail, no back is
                        // drawn.
                        iconback = resources.getDrawable((Integer) iconBacks.get((backIconIndex + 1) % iconBacks.size()));
                    } catch (Resources.NotFoundException e1) {
                        // no usable icon back, draw without it
                    }
                }
                if (iconback != null) {
                    iconback.setBounds(0, 0, myIconSize, myIconSize);
                    iconback.draw(tempCanvas);
                }
            }
            if (drawable != null) {
                // The icon gets its own bitmap so the mask below erases only the icon and not the
                // back already drawn on tempCanvas.
                Bitmap bitmap = Bitmap.createBitmap(myIconSize, myIconSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                // center the icon, scaled by the pack's scale factor
                float half = myIconSize / 2.0f;
                // Example: size 96 and scale 0.8 give half 48, start (int) 9.6 = 9 and end (int)
                // 86.4 = 86, a centered square of 77 px; scale 1 gives 0 to 96.
                int start = (int) ((1.0f - scale) * half);
                int end = (int) (scale * half + half);

                drawable.setBounds(start, start, end, end);
                drawable.draw(canvas);
                canvas.save();
                if (iconMask != 0) {
                    Drawable mask = resources.getDrawable(iconMask);
                    // Only bitmap masks are applied; a mask of any other drawable type leaves the
                    // icon unmasked.
                    if (mask instanceof BitmapDrawable) {
                        Bitmap mBitmap = GeneralTools.drawableToBitmap(mask, myIconSize);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        // DST_OUT keeps the icon only where the mask is transparent, so opaque
                        // mask pixels erase the icon beneath them.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        canvas.drawBitmap(mBitmap, null, new Rect(0, 0, myIconSize, myIconSize), paint);
                    }
                }
                canvas.save();
                // The masked icon goes over the back, and the upon layer is drawn after it so it
                // covers both.
                tempCanvas.drawBitmap(bitmap, null, new Rect(0, 0, myIconSize, myIconSize), null);
            }


            if (iconUpon != 0) {
                int idd = iconUpon;
                Drawable iconUpon = resources.getDrawable(idd);
                iconUpon.setBounds(0, 0, myIconSize, myIconSize);
                iconUpon.draw(tempCanvas);
            }
        }
        tempCanvas.save();
        return tempBitmap;

    }
}
