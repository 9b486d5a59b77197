/*
 * Keeps the database's activity rows in step with the activities the system can launch. On a first
 * run syncActivities fills the database directly. On later runs computeDiff builds both lists,
 * sorts them and diffs them by value, and applyChanges writes the difference. The lists and the
 * toAdd/toRemove results live in instance fields, so applyChanges depends on an earlier
 * computeDiff on the same instance. Unless the database is unavailable, each run ends by
 * cataloguing pending activities.
 */
package fenrelia.flower.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import fenrelia.compat.ActivityInfoList;
import fenrelia.flower.AppContext;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

public final class AppListSynchronizer {
    private Context context;
    private LinkedList<ActivityKey> databaseActivities;
    private LinkedList<ActivityKey> launcherActivities;
    private boolean hasChanges;
    private ArrayList<ActivityKey> toAdd;
    private ArrayList<ActivityKey> toRemove;

    public AppListSynchronizer(Context context) {
        this.context = context;
    }

    /**
     * Returns false only when computeDiff finds no apps cursor; in that case no changes are
     * applied and catalogPending is not called. The "firsttime" preference, true by default,
     * chooses the path.
     */
    public static boolean syncActivities() {
        boolean wasFirstRun = false;
        AppListSynchronizer alSync = new AppListSynchronizer(AppContext.getInstance());
        try {
            boolean firstRun = PrefsHelper.getBooleanPref(AppContext.getInstance(), "firsttime", true);
            // A first run inserts the categories, then every launchable activity without a diff,
            // and clears the flag.
            if (firstRun) {
                AppContext.getDrawerManager().insertCategories(true);
                alSync.loadLauncherActivities();
                AppContext.getDrawerManager().insertApps2(alSync.launcherActivities);
                PrefsHelper.putBooleanPref(AppContext.getInstance(), "firsttime", Boolean.valueOf(false));
                alSync.hasChanges = false;
                wasFirstRun = true;
            }
            if (wasFirstRun) {
                PrefsHelper.putBooleanPref(AppContext.getInstance(), "firsttime", Boolean.valueOf(false));
            } else if (alSync.computeDiff()) {
                alSync.applyChanges();
                PrefsHelper.putBooleanPref(AppContext.getInstance(), "firsttime", Boolean.valueOf(false));
            }
            CatalogSync.catalogPending();
            return true;
        } catch (DatabaseUnavailableException e) {
            return false;
        }
    }

    private boolean computeDiff() throws DatabaseUnavailableException {
        loadLauncherActivities();
        this.databaseActivities = new LinkedList<>();
        Cursor curs = AppContext.getDrawerManager().queryAppsCursor(true);
        if (curs == null) {
            throw new DatabaseUnavailableException();
        }
        while (curs.moveToNext()) {
            String packageName = curs.getString(curs.getColumnIndex("packagename"));
            String activityName = curs.getString(curs.getColumnIndex("activityname"));
            int userId = curs.getInt(curs.getColumnIndex("userid"));
            // Rows stored without a user are moved to the current one
            if (userId == -1) {
                int currentUser = ActivityInfoList.getCurrentUserId();
                if (ActivityInfoList.getCurrentUserId() != userId) {
                    AppContext.getDrawerManager().renameActivity(packageName, activityName);
                    userId = currentUser;
                }
            }
            this.databaseActivities.add(new ActivityKey(this, packageName, activityName, userId));
        }
        curs.close();
        // Sorting the database list puts duplicate rows next to each other for the loop below.
        // removeAll depends on equals, not on order.
        Collections.sort(this.launcherActivities);
        Collections.sort(this.databaseActivities);
        // After sorting, equal neighbours are duplicated database rows
        ActivityKey previous = null;
        Iterator it = this.databaseActivities.listIterator();
        while (it.hasNext()) {
            ActivityKey item = (ActivityKey) it.next();
            if (item.equals(previous)) {
                // Each extra copy of a row passes its package to addPackage once, so three equal
                // rows give two calls.
                AppContext.getDrawerManager().addPackage(item.packageName, false);
            }
            previous = item;
        }
        // Set differences by equals: database {a/A 0, b/B 0} and launcher {b/B 0, c/C 0} give
        // toRemove [a/A 0] and toAdd [c/C 0].
        this.toRemove = new ArrayList<>(this.databaseActivities);
        this.toRemove.removeAll(this.launcherActivities);
        this.toAdd = new ArrayList<>(this.launcherActivities);
        this.toAdd.removeAll(this.databaseActivities);
        boolean hasChanges = false;
        if (!this.toAdd.isEmpty() || !this.toRemove.isEmpty()) {
            hasChanges = true;
        }
        this.hasChanges = hasChanges;
        // The result is also kept in hasChanges, which applyChanges checks before writing.
        return this.hasChanges;
    }

    private void applyChanges() {
        if (this.hasChanges) {
            Iterator it = this.toRemove.iterator();
            while (it.hasNext()) {
                ActivityKey item = (ActivityKey) it.next();
                // Rows are deactivated by package and user, not by class, so every activity of
                // that package for that user is affected.
                int affectedRows = AppContext.getDrawerManager().deactivatePackage(item.packageName, item.userId.intValue());
                if (affectedRows == 0) {
                    Log.e("ConsistenceHelper", "No occurence removed in database for " + item.packageName + " " + item.userId);
                }
            }
            if (!this.toAdd.isEmpty()) {
                // All new activities go to insertApps2 in one call; an empty list skips the call.
                AppContext.getDrawerManager().insertApps2(this.toAdd);
            }
        }
    }

    /**
     * Keeps this app's own HomeScreen activity out of the launchable list, so the diff never adds
     * it to the database.
     */
    private boolean isHomeScreen(ActivityKey lai) {
        return lai.packageName.equals(this.context.getPackageName()) && lai.className.equals("fenrelia.flower.HomeScreen");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void loadLauncherActivities() {
        this.launcherActivities = new LinkedList<>();
        // On Lollipop and later, each user profile is queried through LauncherApps. Earlier
        // versions ask PackageManager for MAIN/LAUNCHER activities, and all of those get user 0.
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            LauncherApps launchers = (LauncherApps) this.context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            for (UserHandle user : ((UserManager) this.context.getSystemService(Context.USER_SERVICE)).getUserProfiles()) {
                for (LauncherActivityInfo lai : launchers.getActivityList(null, user)) {
                    ActivityKey item = new ActivityKey(this, lai);
                    if (!isHomeScreen(item)) {
                        this.launcherActivities.add(item);
                    }
                }
            }
            return;
        }
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        for (ResolveInfo info : this.context.getPackageManager().queryIntentActivities(intent, 0)) {
            ActivityKey item = new ActivityKey(this, info);
            if (!isHomeScreen(item)) {
                this.launcherActivities.add(item);
            }
        }
    }
}
