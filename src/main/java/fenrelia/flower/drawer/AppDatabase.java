package fenrelia.flower.drawer;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.Pair;

import com.google.firebase.crash.FirebaseCrash;

import fenrelia.compat.ActivityInfoList;
import fenrelia.compat.ActivityInfoWrapper;
import fenrelia.flower.AppContext;
import fenrelia.flower.RemoteConfig;
import fenrelia.flower.ThemeResources;
import fenrelia.flower.core.ActivityKey;
import fenrelia.library.GeneralTools;
import fenrelia.library.IconUtils;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class AppDatabase {


    private SQLiteDatabase database;
	private final Context context;
	private final CategoryDbHelper dbHelper;
	public static final Pattern diacriticsPattern = Pattern
			.compile("\\p{InCombiningDiacriticalMarks}+");
	
	public AppDatabase(Context context) {
		this.context = context;
		dbHelper = new CategoryDbHelper(this, context, "AppList", null, 15, null);
		
		// If opening fails, database stays null. Only the methods that check for null before use
		// tolerate that.
		try {
		    database = dbHelper.getWritableDatabase();
		} catch (Exception ex) {
			Log.e("DrawerDatabase", "DrawerDatabase: open():  impossible to open", ex);
			FirebaseCrash.log("DrawerDatabase: open():  impossible to open");
			FirebaseCrash.report(ex);
		}
	}
	
	/**
	 * Helper function for SQL queries
	 * Returns a DrawerItem form the Cursor
	 * @param cursor
	 * @return
	 */
    private DrawerItem readItem(Cursor cursor) {
    	String activityName = cursor.getString(cursor.getColumnIndex("activityname"));
        String packageName = cursor.getString(cursor.getColumnIndex("packagename"));
        String intentJson = cursor.getString(cursor.getColumnIndex("intent"));
        String shortcutNId = cursor.getString(cursor.getColumnIndex("shortcut_n_id"));
        int active = cursor.getInt(cursor.getColumnIndex("active"));
        int userid = cursor.getInt(cursor.getColumnIndex("userid"));
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String label = cursor.getString(cursor.getColumnIndex("label"));
        String category = cursor.getString(cursor.getColumnIndex("category"));
        int counter = cursor.getInt(cursor.getColumnIndex("counter"));
        int counterSearch = cursor.getInt(cursor.getColumnIndex("counter_search"));
        int flags = cursor.getInt(cursor.getColumnIndex("flags"));
        long installation = cursor.getLong(cursor.getColumnIndex("installation"));
        int position = cursor.getInt(cursor.getColumnIndex("position"));
		int visibility = cursor.getInt(cursor.getColumnIndex("visibility"));

        ItemBuilder itemBuilder;
        // shortcut_n_id takes precedence over intent. A row with neither is an app activity, and a
        // row with only an intent is an intent shortcut.
        if (shortcutNId != null) {
            itemBuilder = new ItemBuilder(id, userid);
            itemBuilder.setShortcut(packageName, shortcutNId);
        } else if (intentJson == null) {
            itemBuilder = new ItemBuilder(id, userid, packageName, activityName);
        } else {
            itemBuilder = new ItemBuilder(id, userid, intentJson);
        }


        itemBuilder.setActive(active);
        itemBuilder.setCategory(category);
        itemBuilder.setCounter(counter);
        itemBuilder.setCounterSearch(counterSearch);
        itemBuilder.setFlags(flags);
        itemBuilder.setInstallation(installation);
        itemBuilder.setLabel(label);
        itemBuilder.setPosition(position);
        itemBuilder.setVisibility(visibility);

        return itemBuilder.build();
	}

	public void insertCategories(boolean onFirstStart) {
	    Cursor f = null;
        // On first start, the default categories are added. Otherwise every category used by an
        // active, visible item is added, and addCategory ignores the ones already present.
        if (onFirstStart) {
			for (int i = 0; i < RemoteConfig.mainCategories.length; i++) {
				addCategory(RemoteConfig.mainCategories[i]);
			}
		}
		else {
            try {
                f = database.query("drawer", new String[]{"category"}, "active!=0 AND visibility!=1", null, "category", null, "label Asc");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
	        while (f.moveToNext()) {
	            addCategory(f.getString(f.getColumnIndex("category")));
            }
	        f.close();
	    }
	}
	
	
	private int getCategoryPosition(String category) {
	    // Doubling quotes keeps the name inside the double-quoted literal. Returns -1 when the
	    // category is not in the table.
	    category = category.replaceAll("\"", "\"\"");
		Cursor f = database.query("cats", new String[] {"position"},
				"catname=\"" + category + "\"", null, null, null, null, null);
		if (f.getCount() == 0) {
			f.close();
			return -1;
		}
		else {
		    f.moveToFirst();
		    int result = f.getInt(f.getColumnIndex("position"));
		    f.close();
		    return result;
		}
	}


	/**
	 * Categories occupy a dense 0-based range of positions. Moving from cpos to kpos shifts the
	 * categories in between by one toward cpos, then stores kpos for the moved category. For
	 * example, cpos=1 and kpos=3 decrements positions 2 and 3 to 1 and 2, and the category lands
	 * on 3.
	 */
	void moveCategory(String category, int kpos) {
	    int cpos = getCategoryPosition(category);

	    category = category.replaceAll("\"", "\"\"");
		if (cpos == kpos)
			return;
		// For a move to the right, the range excludes cpos and includes kpos. For a move to the
		// left, it includes kpos and excludes cpos, so the moved category itself is never shifted.
		String where = (kpos > cpos) ?
                "position >  " + cpos + " AND " + "position" + " <= " + kpos + " " :
                "position >= " + kpos + " AND " + "position" + " < "  + cpos + " ";
		String updateQuery = (kpos > cpos) ?
                ("update cats set " + "position = position - 1 " + " where " + where) :
                ("update cats set " + "position =  position + 1 " + " where " + where);
			
		database.execSQL(updateQuery);
		ContentValues cv = new ContentValues();
		cv.put("position", kpos);

		where = "catname=\"" + category + "\"";
		// update category position
		database.update("cats", cv, where, null);
	}
	
	public void updateAppLabels() {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(mainIntent, 0);
		for (int i = 0; i < appList.size(); i++) {
			ActivityInfo ai = appList.get(i).activityInfo;
			// This launcher's own activities are skipped. Only existing rows are updated and
			// reactivated; nothing is inserted or removed here.
			if (ai.packageName.compareTo(context.getPackageName()) != 0) {
				String label = ai.loadLabel(context.getPackageManager()).toString();
				ContentValues cv = new ContentValues();
				cv.put("active", 1);
				cv.put("label", label);
				// label_normalized is always written together with label, because searchItems
				// matches against it.
				cv.put("label_normalized", GeneralTools.stripAccents(label, diacriticsPattern));
				// we update, we don't remove anything
				synchronized ("AppListLock") {
					database.update("drawer", cv,
							"packagename=? AND activityname=?",
							new String[] {ai.packageName, ai.name});
				}
			}
		}
	}
	
	/**
	 * Deletes all entries of the given package from the database,
	 * optionally only those of one user.
	 */
	public int deletePackage(String packageName, int userId) {
		String userCondition = "";
		// A userId of -1 matches every user.
		if(userId!=-1) userCondition = " AND userid = " + userId;
		synchronized ("AppListLock") {
			// Views for every user of the package are dropped from the registry before the delete,
			// even when userId limits the delete.
			Cursor f = queryPackage(packageName);
			while(f.moveToNext()) {
				AppItem item = (AppItem) readItem(f);
				item.reloadIcon();
				AppContext.getInstance().appState.removeItem(item.itemId);
			}
			f.close();
			return database.delete("drawer", "packagename=? " + userCondition , new String[] {packageName});
		}
	}
	
	/**
	 * Removes a category from the database.
	 * The category must be empty
	 * @param category
	 * @return false if the category is not empty
	 */
	boolean deleteCategory(String category) {
		String where;
		Cursor f = queryByCategory(category, false);
		int count = f.getCount();
		f.close();
		// Only active, non-hidden items are counted here, so a category holding only hidden items
		// can still be removed.
		if (count > 0)
			// We cannot remove a category which is not empty
			return false;
		
		// time to remove the category from the database
		int kpos = getCategoryPosition(category);
        String escaped = category.replaceAll("\"", "\"\"");
		where = "catname" + "=\"" + escaped + "\"";
		database.delete("cats", where, null);
		
		//remove the icon
		File file = new File(context.getFilesDir(), "cat_" + category);
		file.delete();
		
		// scroll categories at the right of this one
		String scrollStatement = "UPDATE cats SET position = position -1 WHERE position > " + kpos;
		
		database.execSQL(scrollStatement);
		return true;
	}
	
	boolean deleteItem(DrawerItem item) {
		synchronized ("AppListLock") {
			item.reloadIcon();
			AppContext.getInstance().appState.removeItem(item.itemId);
			int i = database.delete("drawer", "id=" + item.itemId, null);
			return i > 0;
		}
	}
	
	int renameCategory(String oldName, String newName) {
		// Equal names return 0 without touching either table. -1 means a constraint conflict or no
		// update.
		int updated = -1;
		if (oldName.equals(newName)) {
			return 0;
		}
		synchronized ("AppListLock") {
			// Both tables are renamed in one transaction. On a constraint conflict, -1 is returned
			// and endTransaction in finally rolls back, because the transaction was never marked
			// successful.
			database.beginTransaction();
			try {
				ContentValues cv = new ContentValues();
				cv.put("category", newName);
				String where = "category=\""
						+ oldName.replaceAll("\"", "\"\"") + "\"";
				database.update("drawer", cv, where, null);
	
				// update category table where it needed
				cv = new ContentValues();
				cv.put("catname", newName);
				where = "catname=\""
						+ oldName.replaceAll("\"", "\"\"") + "\"";
				updated = database.update("cats", cv,
						where, null);
	
				database.setTransactionSuccessful();
			} catch (SQLiteConstraintException e) {
				return -1;
			} finally {
				database.endTransaction();
			}
		}
		// change name to the icon
		if (updated > 0) {
			File file = new File(context.getFilesDir(), "cat_" + oldName);
			if (file.exists()) {
				file.renameTo(new File(context.getFilesDir(), "cat_" + newName));
			}
			else {
				// A category of the user's own has no theme icon, and so nothing to copy.
				android.graphics.drawable.Drawable themeIcon = ThemeResources.getDrawable(context, "cat_" + oldName);
				Bitmap i = themeIcon == null ? null : GeneralTools.drawableToBitmap(themeIcon, 258);
				if (i != null) {
					GeneralTools
							.writeBitmapToFile(context, "cat_" + newName, i);
				}
			}
		}
		return updated;
	}
	
	/**
	 * Changes the label for the item
	 * @param item
	 * @param label
	 */
	boolean updateLabel(DrawerItem item, String label) {
		ContentValues cv = new ContentValues();
		// Setting bit 1 marks the label as user-chosen, so addActivity will not overwrite it with
		// the system label.
		cv.put("flags", item.flags | 1);
		cv.put("label", label);
		cv.put("label_normalized", GeneralTools.stripAccents(label, diacriticsPattern));
		item.label = label;
		String where = "id = " + item.itemId;
		int i = database.update("drawer", cv, where, null);
		return i > 0;
	}

	public void resetState() {
		synchronized ("AppListLock") {
			if (database.isOpen())
				database.execSQL("UPDATE drawer SET \"flags\" =  \"flags\" & ~ 2 WHERE 1 = 1");
		}
		
		// delete icons directory
		GeneralTools.deleteFilesSubdirectory(AppContext.getInstance(), "icons/");
		ShortcutItem.deleteShortcutFiles();
			
		// now we create icons for everyone
        Set<Integer> items = (Set<Integer>) AppContext.getInstance().appState.keys();
		for(Integer i : items) {
			IconAdapter.runIconTask(AppContext.getInstance().appState.getItem(i));
		}
	}
	
	/**
	 * Resets the category into the utility category, leaving its
	 * name the same.
	 */
	public void resetCategory(String catName) {
		catName = catName.replaceAll("\"", "\"\"");
		// Moving items to "utility" also clears bit 4, so they show up again in
		// getPendingActivities.
		String statement = "UPDATE drawer SET category =  \"utility\",  flags = flags &~ 4 WHERE category = \""
				+ catName + "\"";
		database.execSQL(statement);
	}

	ArrayList<DrawerItem> searchItems(String text, boolean showHidden) {
		String where;
		
	    ArrayList<DrawerItem> list = new ArrayList<>();
	    where = "label_normalized like ?";
	    if (!showHidden) {
	    	where = where + " AND visibility!=1";
	    }
	    where = where + " AND active!=0";
	    
		// Both the stored label and the search text are compared with accents stripped. The "%" on
		// each side makes this a substring match.
		Cursor f = database.query("drawer", null, where,
				new String[] {"%" + GeneralTools.stripAccents(text, diacriticsPattern) + "%"},
				null, null, "label COLLATE NOCASE Asc");
		for (int i = 0; i < f.getCount(); i++) {
			f.moveToPosition(i);
			list.add(readItem(f));
		}
		
		f.close();
		
		return list;
	}
	
	/**
	 * Marks the given package as inactive in the database.
	 */
	public int deactivatePackage(String packageName, int userId) {
		String userCondition = "";
		if(userId!=-1) userCondition = " AND userid = " + userId;
        synchronized ("AppListLock") {
            ContentValues cv = new ContentValues();
            cv.put("active", 0);
            return database.update("drawer", cv, "packagename=? " + userCondition, new String[] {packageName});
        }
	}
	
	/**
	 * Changes the value of an item category.
	 * If userApplied is true, the category is added to the category table first.
	 * 
	 * @param k
	 * @param category
	 * @param userApplied Pass true if the user changed the category,
	 * 	   false if it has been changed automatically
	 * @return whether the category has been modified
	 */
	public boolean setItemCategory(DrawerItem k, String category,
			boolean userApplied) {
		boolean update = false;
		
		if (k == null || category == null) {
			return false;
		}

		if (userApplied) {
			addCategory(category);
		}

		synchronized ("AppListLock") {
			ContentValues cv = new ContentValues();
			cv.put("category", category);
			// Bit 4 marks the category as assigned, which takes the row out of
			// getPendingActivities.
			cv.put("flags", k.flags | 4);
			int u = 0;
			if (database.isOpen())
				u = database.update("drawer", cv, "id=" + k.itemId, null);
			
			if (u > 0) {
				update = true;
			}
		}
		return update;
	}
	
	/**
	 * Stores whether the item has a custom icon and applies the icon to the item
	 * @param k
	 * @param icon
	 */
	public void setItemIcon(DrawerItem k, Bitmap icon) {
		ContentValues cv = new ContentValues();
	    // Bit 2 records whether a custom icon is applied. Passing null clears it, and the change
	    // is written before the icon is applied to the item.
	    cv.put("flags", icon != null ?
                k.flags | 2 :
    					k.flags & ~ 2);
	    
        database.update("drawer", cv,
                "id=" + k.itemId,
                null);
	    
	    k.applyIcon(icon);
	}

    public Cursor queryAppsCursor(boolean allApps) {
        String selection;
        // Compose the WHERE condition for the query operation
        if (!allApps) {
            selection = "active!=0 AND intent IS NULL  AND shortcut_n_id IS NULL"
                    + " AND visibility!=1";
        } else {
            selection = "active!=0 AND intent IS NULL  AND shortcut_n_id IS NULL";
        }

        // Query
        Cursor retval = null;
        // Returns null when the database is unavailable. Shortcut rows are always excluded, and
        // hidden rows are excluded unless allApps is true.
        if (database != null && database.isOpen()) {
            retval = database.query("drawer",
                    null, selection, null, null, null, null);
        }

        return retval;
    }

	protected int setItemVisibility(int id, int visibility) {
		int visible = 0;
		synchronized ("AppListLock") {
			// Making an item visible re-adds its category first, so the category exists in the
			// table again. If the row is missing, 0 is returned and nothing is changed.
			if (visibility == 0) {
				Cursor f = database.query("drawer", null, "id=" + id,
						null, null, null, "label Asc");
				
				if (f != null && f.moveToFirst()) {
					addCategory(f.getString(f.getColumnIndex("category")));
					f.close();
				} 
				else {
					if (f != null) f.close();
					return 0;
				}
			}
			
			ContentValues cv = new ContentValues();
			cv.put("visibility", visibility);
			visible = database.update("drawer", cv, "id=" + id, null);
		}
		
		// The cached view is dropped in every case, so it is rebuilt with the new visibility.
		AppContext.getInstance().appState.removeItem(id);
		
		return visible;
	}
	
	/**
	 * Analog to setItemVisibility.
	 * The difference is that this method accept
	 * only true/false as a value for the visibility
	 * @param item
	 * @param hidden New state
	 * @return
	 */
	public int setItemHidden(DrawerItem item, boolean hidden) {
		int state;
		if (hidden) {
			state = 1;
		}
		else {
			state = 0;
		}
		// The in-memory state changes before the database, and it is not reverted if the update
		// touches no row.
		item.state = state;
		return setItemVisibility(item.itemId, state);
		

	}
	
	public Cursor queryActivity(String packageName, String activityName, int userId) {
        return database.query("drawer", null,
                "packagename=? AND activityname=? AND userid=?",
                new String[] {packageName, activityName, String.valueOf(userId)},
                null, null, null);
	}

	public Cursor queryCategories() {
	    try {
            // now query the db for the ArrayList of categories
            return database.query("cats",
                    new String[] {"catname"},
                    null, null, null, null, "position Asc");
        }catch (Exception ex) {
	        return null;
        }
	}

	public Cursor queryPackage(String packageName) {
		return database.query("drawer", null, "packagename =?", new String[] {packageName}, null, null, null);
	}
	
	public void renameActivity(String packageName, String activityName) {
		// Looks up the row stored with userid -1, copies its fields to the current user's row
		// (inserting one if none matched), then deletes the -1 row.
		Cursor c = queryActivity(packageName, activityName, -1);
		int userId = ActivityInfoList.getCurrentUserId();
		
		if (c.moveToFirst()) {
			ContentValues cv = new ContentValues();
			cv.put("packagename", c.getString(c.getColumnIndex("packagename")));
			cv.put("activityname", c.getString(c.getColumnIndex("activityname")));
			cv.put("category", c.getString(c.getColumnIndex("category")));
			cv.put("flags", c.getInt(c.getColumnIndex("flags")));
			cv.put("label", c.getString(c.getColumnIndex("label")));
			cv.put("label_normalized", c.getString(c.getColumnIndex("label_normalized")));
			cv.put("counter", c.getLong(c.getColumnIndex("counter")));
			cv.put("installation", c.getLong(c.getColumnIndex("installation")));
			cv.put("visibility", c.getInt(c.getColumnIndex("visibility")));
			cv.put("userid", userId);
			
			int updated = database.update("drawer",
					cv,
					"packagename=? AND activityname=? AND userid=?",
					new String[] {packageName, activityName, String.valueOf(userId)});
			if (updated==0) {
				database.insert("drawer", null, cv);
			}
			// delete old entry
			int deleted = database.delete("drawer",
					"packagename=? AND activityname=? AND userid=?",
					new String[] {packageName, activityName, String.valueOf(-1)});
			Log.e("DrawerDatabase", deleted + " entry deleted");
		}
		c.close();
	}
	
    /**
     * Loads to the database all possible activities associated with an
     * app package.
     * @param packageName
     * @param resetLabel passed on to addActivity for each activity
     * @return the result of addActivity for the last activity of the package
     */
	public boolean addPackage(String packageName, boolean resetLabel) {
		if (packageName == null) {
			return false;
		}
		
		// all activities from this package
        ActivityInfoList filtered = new ActivityInfoList(context,packageName);
        boolean value = false;
        for (int i = 0; i < filtered.size(); i++) {
            ActivityInfoWrapper ai = filtered.get(i);
            value = addActivity(ai.getPackageName(), ai.getClassName(), ai.getUserId(), 0L, resetLabel);
        }
		return value;
	}

	public void beginTransaction(boolean nonExclusive) {
		if (nonExclusive)
			database.beginTransactionNonExclusive();
		else database.beginTransaction();
	}

    public void close() {
        if (database != null) {
            database.close();
        }
    }

	boolean refreshItemLabel(AppItem item) {
		ContentValues cv = new ContentValues();
		String where = null;
		boolean result = false;
		String label;
		Intent intentByKey = new Intent().setClassName(item.packageName,
				item.activityName);
		intentByKey.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> installedApps = context.getPackageManager()
				.queryIntentActivities(intentByKey, 0);
		if (installedApps.size() > 0) {
			ResolveInfo info = installedApps.get(0);
			label = info.activityInfo.loadLabel(context.getPackageManager()).toString();
			item.label = label;
			// Clearing bit 1 hands the label back to the system, so later addActivity calls keep
			// it in sync.
			cv.put("flags", item.flags & ~ 1);
			cv.put("label", label);
			cv.put("label_normalized", GeneralTools.stripAccents(label, diacriticsPattern));
			where = "id = " + item.itemId;
			int i = database.update("drawer", cv, where, null);
			if (i > 0) {
				result = true;
			}
		}
		return result;
	}

	public void endTransaction(boolean successful) {
		if (successful)
			database.setTransactionSuccessful();
		database.endTransaction();
	}

	List<DrawerItem> getPackageItems(String packageName) {
		Cursor f = database.query("drawer", null,
				"packagename =?",
				new String[] {packageName}, null, null, null);
		ArrayList<DrawerItem> list = new ArrayList<DrawerItem>();
		if (f != null) {
			while (f.moveToNext()) {
				list.add((AppItem) readItem(f));
			}
			f.close();
		}
		return list;
	}

    /**
     * Queries the database for all the apps that belong to a certain categories
     *
     * @param c		category
     * @return
     */
    Cursor queryByCategory(String c, boolean showHidden) {
        String where = "category =\"" + c.replaceAll("\"",
                "\"\"") + "\" AND active!=0";

        if (!showHidden) {
            where = where + " AND visibility!=1";
        }

        return database.query("drawer", null, where, null,
                null, null, null);
    }

    public ArrayList<DrawerItem> getAllItems(boolean includeHidden) {
        ArrayList<DrawerItem> out = new ArrayList<>();
        String where = "active!=0";
        if (!includeHidden) {
            where += " AND visibility!=1";
        }
        Cursor f;
        if (database != null && database.isOpen()) {
            f = database.query("drawer", null, where, null, null, null, null);
            if (f != null) {
                while (f.moveToNext()) {
                    out.add(readItem(f));
                }
                f.close();
            }
        }
        return out;
    }

    public ArrayList<DrawerItem> getItemsInCategory(String category) {
        ArrayList<DrawerItem> retval = new ArrayList<>();
        Cursor f;
        String where = "active!=0";

        // Escape
        if (category != null) {
            // A null category matches every active, visible item.
            category = category.replaceAll("\"", "\"\"");
            where += " AND category =\"" + category + "\" ";
        }

        where += " AND visibility != 1";

        try {
            f = database.query("drawer", null, where, null, null, null, null);
        } catch (Exception e) {
            Log.e("DrawerDatabase", "Error in findAllItems", e.fillInStackTrace());
            return retval;
        }
        for (int i = 0; i < f.getCount(); i++) {
            f.moveToPosition(i);
            retval.add(readItem(f));
        }
        f.close();
        return retval;
    }

	/**
	 * Use this to retrieve an item
	 * @param value
	 * @return
	 */
	AppItem getAppById(int value) {
		Cursor f = database.query("drawer", null, 
				"id=" + value,
				null, null, null, null);
		// Returns null when no row has this id. The cast assumes the row is an app activity.
		if (f.getCount() < 1) {
			f.close();
			return null;
		}
		f.moveToFirst();
		AppItem u = (AppItem) readItem(f);
		f.close();
		
		return u;
	}
	
	/**
	 * Use this method to retrieve all the DrawerItem in a
	 * specific activity.
	 * @param packageN
	 * @param activityN
	 * @return
	 */
	public ArrayList getActivityItems(String packageN, String activityN) {
		Cursor f = database.query("drawer", null , "packagename=? AND activityname=?",
				new String[] {packageN, activityN}, null, null, null);
		ArrayList items = new ArrayList<AppItem>();
		if (f.getCount() >= 1) {
			for (int i = 0; i < f.getCount(); i++) {
				f.moveToPosition(i);
				items.add((AppItem) readItem(f));
			}
		}
		f.close();
		
		return items;
	}

    /**
     * Returns all items hidden in database
     */
    public ArrayList<DrawerItem> getHiddenItems() {
        Cursor f;
        ArrayList<DrawerItem> list = new ArrayList<>();
        try {
            String where = "active!=0 AND visibility==1";
            f = database.query("drawer", null, where, null, null, null,
                    null);
            for (int i = 0; i < f.getCount(); i++) {
                f.moveToPosition(i);
                list.add(readItem(f));
            }
            f.close();
        } catch (Exception e) {
            Log.e("DrawerDatabase", "findHiddenItems", e.fillInStackTrace());
        }
        return list;
    }
	
	/**
	 * Returns the item with the given id, or null if there is none
	 * @param id
	 * @return DrawerItem
	 */
	public DrawerItem getItem(int id) {
		Cursor f = database.query("drawer", null, 
				"id=" + id,
				null, null, null, null);
		if (f.getCount() < 1) {
			f.close();
			return null;
		}
			
		f.moveToFirst();
		DrawerItem item = readItem(f);
		f.close();
		return item;
	}
	
	/**
	 * Queries the database in order to find the activities
	 * whose flags don't have bit 4 set and that have no intent.
	 * 
	 * @return LinkedList of pairs (package name, activity name)
	 */
	public LinkedList getPendingActivities() {
		LinkedList<Pair<String, String>> notCheckedCategoryItem = new LinkedList();
		// This is true only when bit 4 is clear, because masking bit 4 then leaves the value
		// unchanged. It selects activity rows that have never had a category applied.
		String f = "flags = flags &~ 4 AND intent is null";

		Cursor c = database.query("drawer", null, f, null, null, null, null);

		while (c.moveToNext()) {
			String packageName = c.getString(c.getColumnIndex("packagename"));
			String activityName = c.getString(c.getColumnIndex("activityname"));
			notCheckedCategoryItem.add(new Pair(packageName, activityName));
		}

		c.close();

		return notCheckedCategoryItem;
	}

	/**
	 * Returns a shortcut item associated to the id
	 * @param id
	 */
	public ShortcutItem getShortcut(int id) {
		Cursor f = database.query("drawer", 
				null, 
				"id=" + id + 
                " AND intent is not NULL",
				null, null, null, null);
		// Only rows with an intent qualify, so app activities yield null here.
		if (f.getCount() < 1) {
			f.close();
			return null;
		}
		
		f.moveToFirst();
		ShortcutItem u = (ShortcutItem) readItem(f);
		f.close();
		return u;
	}

	void increaseCounter(int id) {
		try {
			synchronized ("AppListLock") {
				database.execSQL(
						"UPDATE drawer SET counter = counter + 1  WHERE id =\"" + id + "\";");
			}			
		} catch (Exception ex) {
			Log.e("DrawerDatabase", "failed increaseCounterApp for id " + id, ex.fillInStackTrace());
		}
	}

    public void increaseActivityCounter(String packageName, String activityName, int userId) {
        // userId is bound as text, matching how queryActivity binds it.
        synchronized ("AppListLock") {
            try {
                database.execSQL("UPDATE drawer SET counter = counter + 1  WHERE " +
                        "packagename =? AND " +
                        "activityname =? AND " +
                        "userid =?",
                        new Object[] {packageName, activityName, String.valueOf(userId)}
                );
            } catch (Exception ex) {
                Log.e("DrawerDatabase", "failed increaseCounterApp for "+packageName+"\\"+activityName+"\\"+userId, ex.fillInStackTrace());
            }
        }
    }
	
	/**
	 * Use this method in order to check the state of the app database.
	 * It will add the entire activity to the database. If the activity
	 * is inside the database already, it will update it.
	 * 
	 * @param packageName package name of the activity to add
	 * @param activityName	activity name 
	 * @param userId user of the activity
	 * @param installation installation date
	 * @param resetLabel if true a newly inserted entry starts with a counter of 0 instead of 1
	 * @return true if the activity is inside the database already, false
	 * otherwise
	 */
	public boolean addActivity(String packageName, String activityName, int userId, long installation, boolean resetLabel) {
		// The launcher's own activities are never stored for the current user. Other users'
		// profiles are still added.
		if ((packageName.equals(context.getPackageName())) && userId==ActivityInfoList.getCurrentUserId()) { // skip this launcher itself
			return false;
		}
		Cursor f = null;
		
		ContentValues cv = new ContentValues();
		cv.put("active", 1);
		
		/*
		 * We check if the database contains that entry, and the entry is unique.
		 * 
		 * If the entry is not unique delete all the entries with the same
		 * package, activity and user (and rowid not equal to the maximum rowid value)
		 */
		boolean f_exists = false;
		int key_id = -1;
		int flags = 0;
		// The lookup, duplicate cleanup and final insert or update all run under the shared lock,
		// so two callers cannot both find no row and insert twice.
		synchronized ("AppListLock") {
			f = queryActivity(packageName, activityName, userId);
			if (f.moveToFirst()) {
				f_exists = true;
				key_id = f.getInt(f.getColumnIndex("id"));
				flags = f.getInt(f.getColumnIndex("flags"));
				// When several rows share package, activity and user, only the row with the
				// highest rowid is kept. The six arguments fill the placeholders of the subquery
				// and the outer condition in that order.
				if (f.getCount()>1) {
					String where = "packagename = ? AND " +
							"activityname = ? AND " +
							"userid = ?";
					String a = "select max(rowid) from drawer where "+ where;
					Log.e("Log", "delete from drawer where rowid != ("+a+")");
					String userIdArg = String.valueOf(userId);
					database.execSQL("delete from drawer where rowid != ("+a+") AND "+ where,
							new Object[] {packageName, activityName, userIdArg,
									packageName, activityName, userIdArg});
				}
			}
			else {
				cv.put("packagename", packageName);
				cv.put("activityname", activityName);
                cv.put("userid", userId);
                cv.put("installation", installation);
				cv.put("category", "utility");
				cv.put("visibility", 0);
				cv.put("flags", 0);
                // A newly inserted row starts with a usage counter of 0 when resetLabel is true
                // and 1 otherwise. Existing rows keep their counter.
                cv.put("counter", resetLabel ? 0 : 1);
			}
			f.close();
			
			// An existing row without flag 2 (custom icon) gets its stored icon file deleted,
			// so the icon is generated again.
			if (f_exists && ((flags & 2) == 0)) {
				AppItem.deleteStoredIcon(context, packageName, activityName, userId, null);
				ItemTextView textView = AppContext.getInstance().appState.getItem(key_id);
				if (textView != null) {
					IconAdapter.runIconTask(textView);
				}
			}

			// Check label
			if ((flags & 1) == 0) {
				ActivityInfoWrapper info = ActivityInfoList.findActivity(AppContext.getInstance(),
						packageName, activityName, userId);
				if (info  != null) {
					String label = info.getLabel(AppContext.getInstance()).toString();
					cv.put("label", label);
					cv.put("label_normalized", GeneralTools.stripAccents(label, diacriticsPattern));
				}
			}

			if (!f_exists) {
				cv.toString();
				database.insert("drawer", null, cv);
			} else {
				database.update("drawer", cv, "id=" + key_id,
						null);
			}
		}

		// Returns true when a row already existed, whether it was updated or not, and false for a
		// new insert or for this launcher's own package.
		return f_exists;
	}

    public void insertApps2(List<ActivityKey> keys) {

        // All activities are added in one transaction, each with the current time as its
        // installation date.
        database.beginTransaction();
        for (ActivityKey key:keys) {
            AppContext.getDrawerManager().addActivity(key.packageName, key.className, key.userId, System.currentTimeMillis(), false);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
	 * Adds a category to the database (if the category doesn't exist, otherwise it does nothing)
	 * If the category table is empty, only the default categories are inserted.
	 * @param cat
	 * @return an integer representing the operation performed.
	 * 0: category added or already present
	 * -1: insertion failed
	 * -2: default categories inserted
	 * <p>
	 * The inserts do not take "AppListLock": AutoCatalogTask holds the database in a transaction
	 * while it waits for that lock (setItemCategory), so a caller holding the lock while it waits
	 * for the database (insertCategories, run by catalogPending beside that task) would hang both.
	 */
	int addCategory(String cat) {
		ContentValues cv;
		// When the category table is empty, only the default categories are inserted, at positions
		// 0..n-1, and cat itself is not added.
		Cursor categories = queryCategories();
		int categoriesNumber = categories.getCount();
		categories.close();
		if (categoriesNumber == 0) {
			for (int i = 0; i < RemoteConfig.mainCategories.length; i++) {
				cv = new ContentValues();
				cv.put("catname", RemoteConfig.mainCategories[i]);
				cv.put("position", i);
				
				if (database.isOpen()) {
                    database.insert("cats", null,
                            cv);
                }
			}
			return -2;
		} else {
			cv = new ContentValues();
			cv.put("catname", cat);
			// The new category is appended after the last one, keeping positions dense. On a
			// conflict the insert is ignored and 0 is still returned.
			cv.put("position", categoriesNumber);

            try {
	            database.insertWithOnConflict("cats", null, cv,
	                    SQLiteDatabase.CONFLICT_IGNORE);
			} catch (SQLiteConstraintException ex) {
				return -1;
			} catch (Exception ex) {
				return -1;
			}
		}
		return 0;
	}

	public boolean addShortcut(String intentJson, int userid, String label, String category, Bitmap icon) {
		ContentValues cv = new ContentValues();
		cv.put("active", 1);
		synchronized ("AppListLock") {
			cv.put("intent", intentJson);
			cv.put("userid", userid);
			cv.put("installation", System.currentTimeMillis());
			cv.put("category", category);
			cv.put("visibility", 0);
			// A shortcut is stored with bit 4 already set, so it is never queued for automatic
			// categorisation.
			cv.put("flags", 4);
			cv.put("counter", 1);
			cv.put("label", label);
			cv.put("label_normalized", GeneralTools.stripAccents(label, diacriticsPattern));
			int id = (int) database.insert("drawer", null,
					cv);

			// insert returns -1 on failure, and then no icon files are written.
			if (id != -1) {
				// Icon size is the app icon dimension times the "iconSize" preference read as a
				// percentage. For example, 48 px at 120 gives 57 px after truncation.
				float scale = PrefsHelper.getIntPref(AppContext.getInstance(), "iconSize",
						AppContext.getInstance().getResources().getInteger(R.integer.scale)) / ((float) 100);
				int iconSize = (int) (AppContext.getInstance().getResources().getDimension(android.R.dimen.app_icon_size) * scale);

                // The unthemed icon is saved first. If theming fails, the plain bitmap is scaled
                // to iconSize and saved as the themed copy.
                ShortcutItem.saveShortcutIcon(id, userid, icon, true);
                Bitmap iconPack;
                try {
                    iconPack = IconGeneratorClient.getThemeInstance().generateIconFromIntent(Intent.parseUri(intentJson, 0), icon, userid, iconSize);
                } catch (Exception e) {
					e.printStackTrace();
					iconPack = IconUtils.drawableToBitmap(new BitmapDrawable(AppContext.getInstance().getResources(), icon), AppContext.getInstance(), iconSize);
				}
                ShortcutItem.saveShortcutIcon(id, userid, iconPack, false);
                ItemTextView item = AppContext.getInstance().appState.getItem(id);
                if (item != null) {
                	IconAdapter.runIconTask(item);
                }

                return true;
			}
		}
		return false;
	}

	/**
	 * Opens the "AppList" database through its helper, writable or read-only. Opening can throw
	 * SQLiteException or IllegalStateException, which callers that test the database rely on.
	 */
	public SQLiteDatabase getDatabase(boolean writable) {
		return writable ? dbHelper.getWritableDatabase() : dbHelper.getReadableDatabase();
	}

	/**
	 * Returns a cursor over the ids of the active items, one per drawer icon. Hidden items are
	 * included only when includeHidden is true.
	 */
	public Cursor queryIcons(boolean includeHidden) {
		String where = "active!=0";
		if (!includeHidden) {
			where += " AND visibility!=1";
		}
		return database.query("drawer", new String[] {"id"}, where, null, null, null, null);
	}

	/**
	 * Called when a never-launched app's icon has been shown with the "new app" emblem. Rows added
	 * without an installation date (addPackage stores 0) get the time of this first showing, so
	 * the "first install" order has a date for them. Items without package and activity, such as
	 * shortcuts, are ignored.
	 */
	public void onNewAppIconShown(String packageName, String activityName, int userId) {
		if (packageName == null || activityName == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("installation", System.currentTimeMillis());
		synchronized ("AppListLock") {
			database.update("drawer", cv,
					"packagename=? AND activityname=? AND userid=? AND installation=0",
					new String[] {packageName, activityName, String.valueOf(userId)});
		}
	}

	/**
	 * Rebuilds the icons that are not custom: the stored icon of every item without flag bit 2 is
	 * deleted, then the icon task of each cached view runs again. Custom icons are kept, unlike
	 * resetState().
	 */
	public void refreshIcons() {
		for (DrawerItem item : getAllItems(true)) {
			if ((item.flags & 2) == 0) {
				item.reloadIcon();
			}
		}
		Set<Integer> ids = (Set<Integer>) AppContext.getInstance().appState.keys();
		for (Integer id : ids) {
			ItemTextView view = AppContext.getInstance().appState.getItem(id);
			if (view != null) {
				IconAdapter.runIconTask(view);
			}
		}
	}
}
