/*
 * Loads a bundled JSON array of app records once, sorts it by package name, and answers category
 * lookups by binary search. The single instance is built when the class is first used, on the
 * calling thread.
 */
package fenrelia.flower.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.Log;

import fenrelia.flower.AppContext;
import fenrelia.smartdrawer.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Very basic offline categoriser
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class OfflineCatalog {
    private static final OfflineCatalog INSTANCE = new OfflineCatalog();

    private List<OfflineApp> entries;

    /**
     * One key object reused for every lookup; only its name is rewritten.
     */
    private final OfflineApp lookupKey = new OfflineApp("");

    /**
     * If the raw resource reader cannot be created, the list stays null; a parse error keeps the
     * records read so far.
     */
    private OfflineCatalog() {
        System.currentTimeMillis();

        final InputStreamReader is;
        try {
            final InputStream raw = AppContext.getInstance().getResources().openRawResource(R.raw.offline_list);
            is = new InputStreamReader(raw, "UTF-8");
        } catch (final IOException e) {
            e.printStackTrace();
            return;
        }

        final JsonReader reader = new JsonReader(is);
        this.entries = new ArrayList<>(2000);

        try {
            reader.beginArray();
            while (reader.hasNext()) {
                this.entries.add(new OfflineApp(reader));
            }
            reader.endArray();
        } catch (final IOException e) {
            Log.e("OfflineCatalog", "OfflineCatalog: error populating infolist", e.fillInStackTrace());
        } finally {
            try {
                reader.close();
            } catch (final IOException e) {
                Log.e("OfflineCatalog", "OfflineCatalog: error closing infolist", e);
            }
        }

        // Sorting with the record's case-insensitive ordering is required for the binary search in
        // findCategory.
        Collections.sort(this.entries);

        System.currentTimeMillis();
    }

    public static OfflineCatalog getInstance() {
        return OfflineCatalog.INSTANCE;
    }

    /**
     * Returns the category of the matching record, or null when the name is absent or the record
     * has no category; "com.Foo" matches "com.foo".
     */
    public String findCategory(final String packageName) {
        this.lookupKey.name = packageName;
        final int found = Collections.binarySearch(this.entries, this.lookupKey);
        return found >= 0 ? entries.get(found).category : null;
    }
}
