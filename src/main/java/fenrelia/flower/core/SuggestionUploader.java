/*
 * Sends a user's category choice for an app activity to the server, unless the user has not
 * allowed app list access. The choice becomes a JSON payload, is wrapped in a form POST and is
 * queued on the shared Volley queue. Errors are logged by their listener and replies are ignored.
 */
package fenrelia.flower.core;

import android.util.Log;

import fenrelia.flower.AppContext;
import fenrelia.flower.RemoteConfig;
import fenrelia.library.PrefsHelper;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Builds suggestion payloads and sends them to the server.</p>
 *
 * <p>A suggestion is an app classification by category.</p>
 *
 */
public class SuggestionUploader {
    private static final String BASE_URL = CatalogSync.serverUrl;
    public static final String[] DEFAULT_CATEGORIES = RemoteConfig.mainCategories;
    public static final String[] CATEGORIES = new String[]{
            "reading", "business", "entertain", "education",
            "camera", "music", "finance", "navigation",
            "fitness", "lifestyle", "theming", "travel",
            "medical", "sport", "social", "productivity",
            "shopping", "wearable", "weather"
    };

    /**
     * Returns null when the category is in neither list, so nothing is sent.
     */
    private static JSONObject buildPayload(final String packageName, final String activityName, final String category) throws JSONException {
        final String category1;
        final String category2;

        // Do not allow classification to go anywhere if category is not in the list
        if (Arrays.asList(DEFAULT_CATEGORIES).contains(category)) {
            // Main categories are checked first, so a name that appears in both lists goes to
            // "category".
            category1 = category;
            category2 = null;
        } else if (Arrays.asList(CATEGORIES).contains(category)) {
            category1 = null;
            category2 = category;
        } else {
            return null;
        }

        final JSONObject payload = new JSONObject();
        final JSONArray packageArray = new JSONArray();

        final JSONObject app = new JSONObject();
        app.put("name", packageName);

        final JSONArray activities = new JSONArray();
        final JSONObject activity = new JSONObject();

        activity.put("name", activityName);
        // With org.json, putting null removes the key, so only one of "category" and
        // "category_extra" appears, for example
        // {"packages":[{"name":pkg,"activities":[{"name":act,"category_extra":"music"}]}]}.
        activity.put("category", category1);
        activity.put("category_extra", category2);

        activities.put(activity);
        app.put("activities", activities);

        packageArray.put(app);
        payload.put("packages", packageArray);

        return payload;
    }

    /**
     * Sends a suggestion to the server.
     *
     * @param packageName app package name.
     * @param activityName actual activity name
     * @param category the category selected by the user.
     */
    public static void sendSuggestion(final String packageName, final String activityName, final String category) {

        // The preference defaults to false, so nothing is sent until it has been set.
        if (!PrefsHelper.getBooleanPref(AppContext.getInstance(), PrefsHelper.keyCanAccessAppList, false)) {
            Log.e("SendInfo", "Catalogazione impedita.");
            return;
        }

        final JSONObject payload;
        try {
            payload = buildPayload(packageName, activityName, category);
        } catch (final JSONException e) {
            e.printStackTrace();
            Log.e("SyncroAllApp", "JSONException making call, aborting...");
            return;
        }

        // An unknown category ends the call here with only a log entry.
        if (payload == null) {
            Log.e("SendInfo", "Category not in list, nothing sent.");
            return;
        }

        // The server URL is expected to end with a path separator, since "suggest" is appended
        // directly.
        final String url = BASE_URL + "suggest";
        final SuggestRequest request = new SuggestRequest(com.android.volley.Request.Method.POST, url, new SuggestSuccessListener(), new SuggestErrorListener(), payload);
        AppContext.getInstance().getRequestQueue().add(request);
    }
}
