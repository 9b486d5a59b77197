/*
 * Pairs the open helper for the "AppStats" database with a handle that callers open and close.
 */
package fenrelia.flower.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class StatsDatabase{
    SQLiteDatabase database;
    StatsDbHelper dbHelper;

    public StatsDatabase(Context context) {
        dbHelper = new StatsDbHelper(this, context, "AppStats", null, 1);
    }
}
