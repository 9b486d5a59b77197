package fenrelia.flower.drawer;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Opens the database of an {@link AppDatabase}. It holds two tables: "drawer", one row per
 * drawer item (app activity, intent shortcut or deep shortcut), and "cats", the categories with
 * their position in the category list. The columns are the ones AppDatabase reads and writes.
 */
class CategoryDbHelper extends SQLiteOpenHelper {
    final AppDatabase owner;

    /**
     * Columns of "drawer" after "id", with their SQL type and default.
     */
    private static final String[][] DRAWER_COLUMNS = {
            {"packagename", "TEXT"},
            {"activityname", "TEXT"},
            {"intent", "TEXT"},
            {"shortcut_n_id", "TEXT"},
            {"userid", "INTEGER DEFAULT 0"},
            {"active", "INTEGER DEFAULT 1"},
            {"label", "TEXT"},
            {"label_normalized", "TEXT"},
            {"category", "TEXT DEFAULT 'utility'"},
            {"counter", "INTEGER DEFAULT 0"},
            {"counter_search", "INTEGER DEFAULT 0"},
            {"flags", "INTEGER DEFAULT 0"},
            {"installation", "INTEGER DEFAULT 0"},
            {"position", "INTEGER DEFAULT 0"},
            {"visibility", "INTEGER DEFAULT 0"},
    };

    CategoryDbHelper(AppDatabase owner, Context context, String name,
                     SQLiteDatabase.CursorFactory factory, int version,
                     DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        this.owner = owner;
    }

    /**
     * "id" is the rowid alias, so the value returned by insert() is the item id. Category names
     * are unique: addCategory relies on the conflict to ignore a name already present, and
     * renameCategory on the constraint error when the new name is taken.
     */
    private static void createTables(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS drawer (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String[] column : DRAWER_COLUMNS) {
            sql.append(", ").append(column[0]).append(' ').append(column[1]);
        }
        sql.append(')');
        db.execSQL(sql.toString());
        db.execSQL("CREATE TABLE IF NOT EXISTS cats (catname TEXT NOT NULL UNIQUE, position INTEGER DEFAULT 0)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Keeps the stored items and categories: missing tables are created and missing "drawer"
     * columns are added with their defaults.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
        Set<String> present = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(drawer)", null);
        try {
            while (c.moveToNext()) {
                present.add(c.getString(c.getColumnIndex("name")));
            }
        } finally {
            c.close();
        }
        for (String[] column : DRAWER_COLUMNS) {
            if (!present.contains(column[0])) {
                db.execSQL("ALTER TABLE drawer ADD COLUMN " + column[0] + ' ' + column[1]);
            }
        }
    }
}
