/*
 * Creates the stats table that holds per-slot launch counters; the stats object and factory
 * arguments are not used, and the factory is always null.
 */
package fenrelia.flower.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class StatsDbHelper extends SQLiteOpenHelper {
    public StatsDbHelper(StatsDatabase stats, Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key allows one counter row per time slot, package and activity.
        db.execSQL("CREATE TABLE stats ( time text,packagename text,activityname text,counter integer,PRIMARY KEY (time , packagename , activityname));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
