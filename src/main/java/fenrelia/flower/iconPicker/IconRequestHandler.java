package fenrelia.flower.iconPicker;

import android.content.UriMatcher;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import c.c.a.b1;
import c.c.a.c1;
import c.c.a.p0;
import c.c.a.z0;

import fenrelia.flower.AppContext;
import fenrelia.flower.drawer.DrawerItem;
import fenrelia.flower.drawer.IconUtility;
import fenrelia.flower.drawer.SetIconTask;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;

/**
 * Handles icon requests whose URI has the "sl" scheme. The URI's authority and path pick the icon
 * source, and its query parameters identify the icon.
 */
public class IconRequestHandler extends c1 {

    private static final UriMatcher MATCHER;
    private static final int ORIGINAL_ACTIVITY_ICON = 4;
    private static final int THEME_ACTIVITY_ICON = 5;
    private static final int ICONPACK_ACTIVITY_ICON = 6;
    private static final int ORIGINAL_CATEGORY_ICON = 7;
    private static final int THEME_CATEGORY_ICON = 8;
    private static final int ICONPACK_CATEGORY_ICON = 9;
    private static final int SHORTCUTS_ORIGINAL_ICON = 10;
    private static final int SHORTCUTS_THEME_ICON = 11;
    private static final int SHORTCUTS_ICONPACK_ICON = 12;
    private static final int ORIGINAL_BUBBLE_ICON = 1;
    private static final int THEME_BUBBLE_ICON = 2;
    private static final int ICONPACK_BUBBLE_ICON = 3;
    /**
     * Computed once when the class loads, from 56 dp. It is used wherever a request has no
     * "iconSize" parameter.
     */
    private static final int DEFAULT_ICON_SIZE = GeneralTools.dpToPx(56.0f);
    static {
        // UriMatcher ignores the scheme and query and matches only authority and path. Any URI it
        // does not match falls through the switch, and f returns null.
        MATCHER = new UriMatcher(-1);
        MATCHER.addURI("fenrelia.flower", "bubble/original", ORIGINAL_BUBBLE_ICON);
        MATCHER.addURI("fenrelia.flower", "bubble/theme", THEME_BUBBLE_ICON);
        MATCHER.addURI("fenrelia.flower", "bubble/iconpack", ICONPACK_BUBBLE_ICON);

        MATCHER.addURI("fenrelia.flower", "icons/original", ORIGINAL_ACTIVITY_ICON);
        MATCHER.addURI("fenrelia.flower", "icons/theme", THEME_ACTIVITY_ICON);
        MATCHER.addURI("fenrelia.flower", "icons/iconpack", ICONPACK_ACTIVITY_ICON);

        MATCHER.addURI("fenrelia.flower", "category/original", ORIGINAL_CATEGORY_ICON);
        MATCHER.addURI("fenrelia.flower", "category/theme", THEME_CATEGORY_ICON);
        MATCHER.addURI("fenrelia.flower", "category/iconpack", ICONPACK_CATEGORY_ICON);

        MATCHER.addURI("fenrelia.flower", "shortcuts/original", SHORTCUTS_ORIGINAL_ICON);
        MATCHER.addURI("fenrelia.flower", "shortcuts/theme", SHORTCUTS_THEME_ICON);
        MATCHER.addURI("fenrelia.flower", "shortcuts/iconpack", SHORTCUTS_ICONPACK_ICON);
    }

    @Override
    public boolean c(z0 data) {
        // Only the scheme is checked here. A URI with this scheme but an unknown path is still
        // accepted, and f then returns null for it.
        return "sl".equals(data.d.getScheme());
    }

    @Override
    public b1 f(z0 request, int networkPolicy)  {
        Bitmap bitmap = null;
        Drawable d = null;
        // A non-numeric "iconSize", "userId" or "id" makes Integer.valueOf throw
        // NumberFormatException out of this method.
        switch(MATCHER.match(request.d)) {
            case ORIGINAL_ACTIVITY_ICON:
                String packageName = request.d.getQueryParameter("packageName");
                String activityName = request.d.getQueryParameter("activityName");
                if (packageName != null && activityName != null) {
                    // This source ignores "iconSize" and "userId" and passes -1 for both sizes.
                    bitmap = GeneralTools.toBitmap(IconUtility.getActivityIcon(packageName, activityName, -1), -1);
                } else {
                    Log.e("SLIconRequestHandler", "load: no package or activity for  " + request.d);
                }
                break;
            case THEME_ACTIVITY_ICON:
                packageName = request.d.getQueryParameter("packageName");
                activityName = request.d.getQueryParameter("activityName");
                String iconSizeStr = request.d.getQueryParameter("iconSize");
                String userIdStr = request.d.getQueryParameter("userId");
                int iconSize;
                int userId;
                iconSize = iconSizeStr == null ? DEFAULT_ICON_SIZE : Integer.valueOf(iconSizeStr);
                // When "userId" is absent, -1 is passed on.
                userId = userIdStr == null ? -1 : Integer.valueOf(userIdStr);

                if (packageName != null && activityName != null) {
                    // The drawer theme comes from the "DrawerTheme" preference, with "" when it is
                    // unset.
                    String themeName = PrefsHelper.getStringPref(AppContext.getInstance(), "DrawerTheme", "");
                    bitmap = SetIconTask.loadIconBitmap(AppContext.getInstance(), packageName, activityName, userId, themeName, iconSize);
                } else {
                    Log.e("SLIconRequestHandler", "load: no package or activity for  " + request.d);
                }
                break;
            case ICONPACK_ACTIVITY_ICON:
                packageName = request.d.getQueryParameter("packageName");
                activityName = request.d.getQueryParameter("activityName");
                String iconPackName = request.d.getQueryParameter("iconPackName");
                iconSizeStr = request.d.getQueryParameter("iconSize");
                iconSize = iconSizeStr == null ? DEFAULT_ICON_SIZE : Integer.valueOf(iconSizeStr);

                if (packageName != null && activityName != null && iconPackName != null) {
                    // The icon pack name goes in the theme-name slot, and the user id is always
                    // -1.
                    bitmap = SetIconTask.loadIconBitmap(AppContext.getInstance(), packageName, activityName, -1, iconPackName, iconSize);
                } else {
                    Log.e("SLIconRequestHandler", "load: no package or activity for  " + request.d);
                }
                break;
            case ORIGINAL_CATEGORY_ICON:
                String categoryName = request.d.getQueryParameter("categoryName");
                iconSizeStr = request.d.getQueryParameter("iconSize");
                iconSize = iconSizeStr == null ? DEFAULT_ICON_SIZE : Integer.valueOf(iconSizeStr);

                if (categoryName != null) {
                    // For example, categoryName "games" looks up the drawable "cat_games".
                    String resourceName = "cat_" + categoryName;
                    try {
                        // This reads from the launcher's own package. Any failure is logged and
                        // leaves bitmap null.
                        d = GeneralTools.loadDrawableFromPackage(resourceName, AppContext.getInstance().getPackageName(), AppContext.getInstance());
                        bitmap = GeneralTools.toBitmap(d, iconSize);
                    } catch (Exception e) {
                        Log.e("SLIconRequestHandler", "load: error for CATEGORY_ICONPACK", e);
                    }
                } else {
                    Log.e("SLIconRequestHandler", "load: no category or iconPackName for  " + request.d);
                }
                break;
            case THEME_CATEGORY_ICON:
                categoryName = request.d.getQueryParameter("categoryName");
                iconSizeStr = request.d.getQueryParameter("iconSize");
                iconSize = iconSizeStr == null ? DEFAULT_ICON_SIZE : Integer.valueOf(iconSizeStr);

                if (categoryName != null) {
                    String resourceName = "cat_" + categoryName;
                    try {
                        d = GeneralTools.loadDrawableFromPackage(resourceName, "GlobalTheme", AppContext.getInstance());
                        bitmap = GeneralTools.toBitmap(d, iconSize);
                    } catch (Exception e) {
                        Log.e("SLIconRequestHandler", "load: error for CATEGORY_ICONPACK", e);
                    }
                } else {
                    Log.e("SLIconRequestHandler", "load: no category or iconPackName for  " + request.d);
                }
                break;
            case ICONPACK_CATEGORY_ICON:
                categoryName = request.d.getQueryParameter("categoryName");
                iconPackName = request.d.getQueryParameter("iconPackName");
                iconSizeStr = request.d.getQueryParameter("iconSize");
                iconSize = iconSizeStr == null ? DEFAULT_ICON_SIZE : Integer.valueOf(iconSizeStr);

                if (categoryName != null && iconPackName != null) {
                    String resourceName = "cat_" + categoryName;
                    try {
                        Resources packageResources = AppContext.getInstance().getPackageManager().getResourcesForApplication(iconPackName);
                        // getIdentifier returns 0 when the name is missing, so getDrawable throws.
                        // An icon pack that is not installed throws NameNotFoundException. Both
                        // are caught below.
                        int resourceId = packageResources.getIdentifier(resourceName, "drawable", iconPackName);
                        d = packageResources.getDrawable(resourceId);
                        bitmap = GeneralTools.toBitmap(d, iconSize);
                    } catch (Exception e) {
                        Log.e("SLIconRequestHandler", "load: error for CATEGORY_ICONPACK", e);
                    }
                } else {
                    Log.e("SLIconRequestHandler", "load: no category or iconPackName for  " + request.d);
                }
                break;
            case SHORTCUTS_ORIGINAL_ICON:
                iconSizeStr = request.d.getQueryParameter("iconSize");
                userIdStr = request.d.getQueryParameter("userId");
                String id = request.d.getQueryParameter("id");

                if (id != null) {
                    iconSize = iconSizeStr == null ? DEFAULT_ICON_SIZE : Integer.valueOf(iconSizeStr);
                    userId = userIdStr == null ? -1 : Integer.valueOf(userIdStr);
                    // A non-numeric id throws here. An unknown id leaves bitmap null.
                    DrawerItem drawerItem = AppContext.getDrawerManager().getItemById(Integer.valueOf(id));
                    if (drawerItem != null) {
                        bitmap = drawerItem.getIcon();
                    }
                } else {
                    Log.e("SLIconRequestHandler", "load: no id for " + request.d);
                }
                break;
            case SHORTCUTS_THEME_ICON:
                iconSizeStr = request.d.getQueryParameter("iconSize");
                userIdStr = request.d.getQueryParameter("userId");
                id = request.d.getQueryParameter("id");

                if (id != null) {
                    iconSize = iconSizeStr == null ? DEFAULT_ICON_SIZE : Integer.valueOf(iconSizeStr);
                    userId = userIdStr == null ? -1 : Integer.valueOf(userIdStr);
                    DrawerItem drawerItem = AppContext.getDrawerManager().getItemById(Integer.valueOf(id));
                    if (drawerItem != null) {
                        bitmap = drawerItem.getIcon();
                    }
                } else {
                    Log.e("SLIconRequestHandler", "load: no id for " + request.d);
                }
                break;
            case SHORTCUTS_ICONPACK_ICON:
                iconSizeStr = request.d.getQueryParameter("iconSize");
                userIdStr = request.d.getQueryParameter("userId");
                iconSize = iconSizeStr == null ? DEFAULT_ICON_SIZE : Integer.valueOf(iconSizeStr);
                userId = userIdStr == null ? -1 : Integer.valueOf(userIdStr);
                break;
        }
        // A null result means no icon was produced for this request.
        if (bitmap == null) {
            return null;
        } else {
            return new b1(bitmap, p0.DISK);
        }
    }
}
