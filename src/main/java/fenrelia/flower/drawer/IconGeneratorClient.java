/*
 * Generates icons through an icon pack's ContentProvider at the authority "<pack>.iconprovider".
 * getForTheme keeps one shared instance keyed by the pack name and rebuilds it when the theme
 * changes, while the constructor throws when no provider with that authority is installed.
 * generateIcon writes the input icon to the provider's input URI, queries the output URI with the
 * config's JSON, then reads and decodes the file named by the returned "fileuri" column.
 */
package fenrelia.flower.drawer;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import app.config.BaseConfig;
import app.config.ShortcutConfig;
import fenrelia.flower.AppContext;
import fenrelia.library.PrefsHelper;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Client of the ".iconprovider" ContentProvider of an icon pack.
 * There can only be one available instance: use getForTheme() to get it.
 */
public class IconGeneratorClient {
    /**
     * Pack the shared instance was built for; getForTheme compares the requested theme against it.
     */
    private static String iconPackage = null;
    private static IconGeneratorClient instance = null;
    private Uri providerUri = Uri.parse("content://fenrelia.icongenerator.provider");
    private ContentResolver resolver;

    private IconGeneratorClient(String iconPack) throws IconProviderException {
        String authority = iconPack + ".iconprovider";
        String.format("init IconGenerator provider %s ", authority);

        // Set before the provider check, so after a failed build getForTheme keeps returning null
        // for the same theme until the theme changes or reset() runs.
        iconPackage = iconPack;
        providerUri = Uri.parse("content://" + authority);

        PackageManager pm = AppContext.getInstance().getPackageManager();
        // Null when no installed package declares this authority.
        ProviderInfo provider = pm.resolveContentProvider(authority, 0);
        boolean success = (provider != null);
        if (success) {
            String.format("IconGenerator provider %s found: %s", authority, provider);
        }

        if (!success) {
            Log.e("IconGeneratorClient",
                    String.format("IconGenerator provider %s not available", authority));
            // Caught by getForTheme, which then leaves the instance null.
            throw (new IconProviderException(this, null));
        }

        resolver = AppContext.getInstance().getContentResolver();
    }

    /**
     * Decodes the stream in two passes: the first reads only the bounds, and the second, after
     * reset(), decodes the full image. Images with either side 0 or above maxSize give null, so
     * with 1024 a 512x512 icon is decoded and a 2048-wide one is not. Exceptions and
     * OutOfMemoryError also give null.
     */
    private Bitmap decodeIconStream(InputStream iS, int maxSize) {
        Bitmap res = null;
        InputStream bufIS = null;

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try {
            bufIS = new BufferedInputStream(iS);
            int mAvailable = bufIS.available();
            // The mark lets reset() return to the first byte; its read limit is what available()
            // reports.
            bufIS.mark(mAvailable);
            BitmapFactory.decodeStream(bufIS, new Rect(), o);

            int w = o.outHeight, h = o.outWidth;
            if (h > 0 && w > 0 && h <= maxSize && w <= maxSize) {
                bufIS.reset();

                res = BitmapFactory.decodeStream(bufIS);
            } else {
                bufIS.close();
            }
        } catch (OutOfMemoryError | Exception e) {
            Log.e("IconGeneratorClient", (e instanceof OutOfMemoryError ? "Out of " +
                    "memory: icon too large to be used" : "Error"), e.fillInStackTrace());
        }
        return res;
    }

    /**
     * An unset "DrawerTheme" preference reads as empty, which disables the client.
     */
    public static synchronized IconGeneratorClient getThemeInstance() {
        return getForTheme(PrefsHelper.getStringPref(AppContext.getInstance(), "DrawerTheme", ""));
    }

    public static synchronized IconGeneratorClient getForTheme(String theme) {
        // An empty theme disables the client. iconPackage is cleared, so the next non-empty theme
        // rebuilds it.
        if (theme.equals("")) {
            // Disabled
            iconPackage = null;
            instance = null;
            return null;
        }

        // The same theme returns the cached instance, which is null if the earlier build failed.
        if (iconPackage == null || !theme.equals(iconPackage)) {
            try {
                instance = new IconGeneratorClient(theme);
            } catch (IconProviderException notFound) {
                instance = null;
            }
        }
        return instance;
    }

    /**
     * Forces the next getForTheme call to build a new instance.
     */
    public static void reset() {
        iconPackage = null;
        instance = null;
    }

    /**
     * Returns null when sending a given icon fails, when the query throws, when the cursor has no
     * row or an empty "fileuri", or when decoding fails.
     */
    public Bitmap generateIcon(BaseConfig config, Bitmap inputIcon) {
        Bitmap res = null;
        if (inputIcon != null) {
            try {
                OutputStream iS = resolver.openOutputStream(inputUri(config.getInputFileName()));
                if (iS != null) {
                    // PNG is lossless, so the quality argument of 0 does not lower the output.
                    inputIcon.compress(Bitmap.CompressFormat.PNG, 0, iS);
                    iS.flush();
                    iS.close();
                }
            } catch (Exception e) {
                Log.e("IconGeneratorClient", "Error sending input file", e.fillInStackTrace());
                return null;
            }
        } else {

            try {
                OutputStream iS = resolver.openOutputStream(inputUri(config.getInputFileName()));
                // Without an input icon a single zero byte is written, and a failure here is only
                // logged before the query still runs.
                iS.write(0x00);
                iS.close();
            } catch (Exception e) {
                Log.e("IconGeneratorClient", "Error sending input file", e.fillInStackTrace());
            }

        }

        // Ask the provider for the uri of the result file
        Cursor cursor;
        // The config's JSON travels as the only selection argument, and its hash names the output.
        String mConfig[] = {config.toJsonString()};
        try {
            cursor = resolver.query(outputUri(config.computeHash()),
                    null, null, mConfig, null);
        } catch (IllegalArgumentException e) {
            Log.e("IconGeneratorClient", "Error in the protocol. Maybe a compatibility problem.", e.fillInStackTrace());
            return null;
        } catch (NullPointerException e) {
            Log.e("IconGeneratorClient", "The icon generator crashed",
                    e.fillInStackTrace());
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (cursor != null) {
            if (cursor.moveToNext()) {
                // Only the first row's "fileuri" value is used.
                int columnIndex = cursor.getColumnIndex("fileuri");

                String strUri = cursor.getString(columnIndex);
                if (strUri != null && !strUri.equals("")) {
                    Uri resultFileUri = Uri.parse(strUri);
                    InputStream iS;

                    try {
                        // Read result Bitmap
                        iS = resolver.openInputStream(resultFileUri);
                        if (iS != null) {
                            // Results with either side above 1024 pixels are discarded.
                            res = decodeIconStream(iS, 1024);
                            iS.close();
                        } else {
                            Log.e("IconGeneratorClient", "stream is null");
                            // The cursor is closed here because this path returns before the
                            // common close.
                            cursor.close();
                            return null;
                        }
                    } catch (FileNotFoundException e2) {
                        Log.e("IconGeneratorClient", "file not found ", e2);
                    } catch (Exception e2) {
                        Log.e("IconGeneratorClient", "stream already closed",
                                e2);
                        e2.printStackTrace();
                    }
                }
            }
            // Closes the cursor on every path that reaches this point.
            cursor.close();
        }
        return res;
    }

    public Uri outputUri(String name) {
        return Uri.withAppendedPath(providerUri, "icon").buildUpon().appendQueryParameter("output", name).build();
    }

    public Uri inputUri(String name) {
        return Uri.withAppendedPath(providerUri, "icon").buildUpon().appendQueryParameter("input", name).build();
    }

    /**
     * Returns an icon
     *
     * @param targetIntent the intent of the shortcut
     * @param inputIcon    th input icon, or null
     * @return the generated icon
     */
    @Deprecated
    public Bitmap generateIconFromIntent(Intent targetIntent, Bitmap inputIcon, int iconSize, int layout) {
        // The placement is forced to "drawer" and the layout to -1, so the layout argument does
        // not reach the provider.
        BaseConfig config = new ShortcutConfig(0, targetIntent, iconSize, layout);
        config.setPlacement("drawer");
        config.setLayout(-1);
        return generateIcon(config, inputIcon);
    }


}
