/*
 * Gathers package/activity pairs from the drawer database (by category, by package, or as pending)
 * and starts an AutoCatalogTask for them. It also builds the JSON body that the task sends and
 * applies the server's answer to the database. The task calls buildPackagesJson before posting and
 * parseCatalogResponse on the reply, so both run on the task's background thread.
 */
package fenrelia.flower.core;

import android.database.Cursor;
import android.util.Log;
import android.util.Pair;

import fenrelia.flower.AppContext;
import fenrelia.flower.RemoteConfig;
import fenrelia.flower.drawer.DrawerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogSync {
    /**
     * Read once, when the class is initialised; later changes to the remote config do not reach
     * it.
     */
    static final String serverUrl = RemoteConfig.getInstance().getApiUrl("categorization");

    static JSONObject buildPackagesJson(LinkedList<Pair<String, String>> activities) throws JSONException {
        JSONObject root = new JSONObject();
        JSONArray packages = new JSONArray();
        // Drains the caller's list with poll. Each pair becomes its own package entry with one
        // activity, so two activities of one package give two entries, e.g.
        // {"packages":[{"name":"com.a","activities":[{"name":"com.a.Main"}]}]}.
        while (!activities.isEmpty()) {
            Pair<String, String> pair = (Pair) activities.poll();
            if (pair == null) {
                break;
            }
            JSONObject app = new JSONObject();
            app.put("name", pair.first);
            JSONArray appActivities = new JSONArray();
            JSONObject activity = new JSONObject();
            activity.put("name", pair.second);
            appActivities.put(activity);
            app.put("activities", appActivities);
            packages.put(app);
        }
        root.put("packages", packages);
        return root;
    }

    static int parseCatalogResponse(JSONObject response, String category) throws JSONException {
        // HTTPStatus is compared as a string. Any other value is logged and yields 0, while a
        // handled answer yields -1.
        if (response.getString("HTTPStatus").equals("200")) {
            JSONArray packages = response.getJSONObject("data").getJSONArray("packages");
            AppContext.getDrawerManager().beginTransaction(false);
            try {
            for (int i = 0; i < packages.length(); i++) {
                JSONObject item = packages.getJSONObject(i);
                String packageName = item.getString("name");
                JSONArray activities = item.getJSONArray("activities");
                for (int j = 0; j < activities.length(); j++) {
                    JSONObject activity = activities.getJSONObject(j);
                    String activityName = activity.getString("name");
                    String activityCategory = activity.getString("category");
                    String activityCategoryExtra = activity.getString("category_extra");
                    ArrayList<String> categoryList = new ArrayList<>();
                    // The category names are read from the database again for every activity in
                    // the answer.
                    Cursor categoryCursor = AppContext.getDrawerManager().queryCategories();
                    if (categoryCursor != null) {
                        while (categoryCursor.moveToNext()) {
                            categoryList.add(categoryCursor.getString(categoryCursor.getColumnIndex("catname")));
                        }
                        categoryCursor.close();
                    }
                    // A category_extra that already exists as a category wins. Otherwise the main
                    // category is kept only if it is in RemoteConfig.mainCategories, and blanked
                    // if not. Example: with filter "Games", category "Games" and an existing extra
                    // "Puzzle", the result is "Puzzle", which then fails the filter, is blanked
                    // and is skipped.
                    if (categoryList.contains(activityCategoryExtra)) {
                        activityCategory = activityCategoryExtra;
                    } else if (!Arrays.asList(RemoteConfig.mainCategories).contains(activityCategory)) {
                        activityCategory = "";
                    }
                    if (category != null && !activityCategory.equals(category)) {
                        activityCategory = "";
                    }
                    // A blank category leaves the activity's items untouched.
                    if (!activityCategory.equals("")) {
                        Iterator it = AppContext.getDrawerManager().getActivityItems(packageName, activityName).iterator();
                        // Once an item fails, the remaining ones are no longer updated
                        boolean success = true;
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            DrawerItem entry = (DrawerItem) it.next();
                            if (!success || !AppContext.getDrawerManager().setItemCategory(entry, activityCategory, true)) {
                                success = false;
                            }
                        }
                    }
                }
            }
            } finally {
                // Runs even when a missing key makes getString throw partway through, so the
                // transaction begun above is always ended.
                AppContext.getDrawerManager().endTransaction(true);
            }
            return -1;
        }
        Log.e("AutoCatalog", "Error from server" + response.getString("message"));
        return 0;
    }

    private static void startCatalogTask(LinkedList<Pair<String, String>> activities, String category, boolean isNew) {
        // A null category means every resolved category is applied; the last flag becomes the
        // task's firstTime.
        c.b.a.a.b.a_2.executeOnPool(new AutoCatalogTask(activities, category, isNew, null));
    }

    public static void catalogByCategory(String category) {
        // A null cursor leaves the list empty, and the task then logs and returns without sending
        // a request.
        Cursor curs = AppContext.getDrawerManager().queryAppsCursor(true);
        LinkedList<Pair<String, String>> res = new LinkedList<>();
        if (curs != null) {
            while (curs.moveToNext()) {
                res.add(new Pair(curs.getString(curs.getColumnIndex("packagename")), curs.getString(curs.getColumnIndex("activityname"))));
            }
            curs.close();
        }
        startCatalogTask(res, category, false);
    }

    public static void catalogPackages(LinkedList<String> packages) {
        // An empty package list starts no task; otherwise every activity row of each named package
        // is gathered.
        if (packages.size() != 0) {
            LinkedList<Pair<String, String>> temp = new LinkedList<>();
            Iterator it = packages.iterator();
            while (it.hasNext()) {
                String pkg = (String) it.next();
                Cursor curs = AppContext.getDrawerManager().queryPackage(pkg);
                while (curs.moveToNext()) {
                    temp.add(new Pair(pkg, curs.getString(curs.getColumnIndex("activityname"))));
                }
                curs.close();
            }
            startCatalogTask(temp, null, false);
        }
    }

    public static void catalogPending() {
        LinkedList<Pair<String, String>> pending = AppContext.getDrawerManager().getPendingActivities();
        // Nothing is started when no activity is pending.
        if (pending.size() > 0) {
            // Categories first: the catalogue task holds a database transaction while it takes
            // "AppListLock", so an insert running beside it under that lock would deadlock.
            AppContext.getDrawerManager().insertCategories(false);
            startCatalogTask(pending, null, false);
        }
    }
}
