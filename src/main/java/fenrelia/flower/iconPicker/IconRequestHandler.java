/*
 * Serves icon bitmaps to Picasso for URIs with the "sl" scheme: canHandleRequest claims them, and
 * load maps authority and path through a static UriMatcher to one of twelve codes, then reads
 * query parameters to build a bitmap. Activity icons come from IconUtility for the original
 * source, or from SetIconTask.loadIconBitmap for the theme and icon-pack sources. Category icons
 * are "cat_"-prefixed drawables read from the app, a theme package or an icon-pack package.
 * Original and theme shortcut icons come from the drawer item whose id is given. Any path that
 * yields no bitmap ends with load returning null instead of a Result.
 */
package fenrelia.flower.iconPicker;

import android.content.UriMatcher;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.squareup.picasso.RequestHandler.Result;

import fenrelia.flower.AppContext;
import fenrelia.flower.drawer.DrawerItem;
import fenrelia.flower.drawer.IconUtility;
import fenrelia.flower.drawer.SetIconTask;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;

public class IconRequestHandler extends RequestHandler {

    /**
     * Maps authority plus path to the match codes below. It is filled only in the static block, so
     * load only calls match on it.
     */
    private static final UriMatcher MATCHER;
    /**
     * Match codes 1 to 12, one per registered path. An unmatched URI gives the -1 passed to the
     * UriMatcher constructor, and no case handles -1.
     */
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
     * Pixel size used whenever a request has no "iconSize" parameter. It is computed once, when
     * the class loads, from 56 dp through GeneralTools.dpToPx.
     */
    private static final int DEFAULT_ICON_SIZE = GeneralTools.dpToPx(56.0f);
    static {
        // UriMatcher ignores the scheme and query and matches only authority and path. Any URI it
        // does not match falls through the switch, and load returns null.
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
    public boolean canHandleRequest(Request data) {
        // Only the scheme is checked here. A URI with this scheme but an unknown path is still
        // accepted, and load then returns null for it.
        return "sl".equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy)  {
        Bitmap bitmap = null;
        Drawable d = null;
        switch(MATCHER.match(request.uri)) {
            case ORIGINAL_ACTIVITY_ICON:
                String packageName = request.uri.getQueryParameter("packageName");
                String activityName = request.uri.getQueryParameter("activityName");
                if (packageName != null && activityName != null) {
                    // This source ignores "iconSize" and "userId": it passes -1 as the user and
                    // keeps the icon's own size.
                    bitmap = GeneralTools.getBitmapFromDrawable(IconUtility.getActivityIcon(packageName, activityName, -1), -1);
                } else {
                    Log.e("SLIconRequestHandler", "load: no package or activity for  " + request.uri);
                }
                break;
            case THEME_ACTIVITY_ICON:
                packageName = request.uri.getQueryParameter("packageName");
                activityName = request.uri.getQueryParameter("activityName");
                String iconSizeStr = request.uri.getQueryParameter("iconSize");
                String userIdStr = request.uri.getQueryParameter("userId");
                int iconSize;
                int userId;
                // A missing "iconSize" falls back to DEFAULT_ICON_SIZE and a missing "userId" to
                // -1. For example, iconSize=96 gives 96 px, while no parameter gives the 56 dp
                // default.
                iconSize = iconSizeStr == null ? DEFAULT_ICON_SIZE : Integer.valueOf(iconSizeStr);
                userId = userIdStr == null ? -1 : Integer.valueOf(userIdStr);

                if (packageName != null && activityName != null) {
                    // The theme source is the stored "DrawerTheme" preference. It goes where the
                    // icon-pack case passes iconPackName, so both sources share the same
                    // SetIconTask.loadIconBitmap call.
                    String themeName = PrefsHelper.getStringPref(AppContext.getInstance(), "DrawerTheme", "");
                    bitmap = SetIconTask.loadIconBitmap(AppContext.getInstance(), packageName, activityName, userId, themeName, iconSize);
                } else {
                    Log.e("SLIconRequestHandler", "load: no package or activity for  " + request.uri);
                }
                break;
            case ICONPACK_ACTIVITY_ICON:
                packageName = request.uri.getQueryParameter("packageName");
                activityName = request.uri.getQueryParameter("activityName");
                String iconPackName = request.uri.getQueryParameter("iconPackName");
                iconSizeStr = request.uri.getQueryParameter("iconSize");
                iconSize = iconSizeStr == null ? DEFAULT_ICON_SIZE : Integer.valueOf(iconSizeStr);

                // Unlike the theme case, this path requires iconPackName and passes -1 as the
                // user, whatever "userId" says.
                if (packageName != null && activityName != null && iconPackName != null) {
                    bitmap = SetIconTask.loadIconBitmap(AppContext.getInstance(), packageName, activityName, -1, iconPackName, iconSize);
                } else {
                    Log.e("SLIconRequestHandler", "load: no package or activity for  " + request.uri);
                }
                break;
            case ORIGINAL_CATEGORY_ICON:
                String categoryName = request.uri.getQueryParameter("categoryName");
                iconSizeStr = request.uri.getQueryParameter("iconSize");
                iconSize = iconSizeStr == null ? DEFAULT_ICON_SIZE : Integer.valueOf(iconSizeStr);

                // Category drawables are looked up by name: categoryName "games" becomes resource
                // "cat_games", here in the app's own package. Any exception while loading or
                // converting is caught and logged, which leaves bitmap null.
                if (categoryName != null) {
                    String resourceName = "cat_" + categoryName;
                    try {
                        d = GeneralTools.loadDrawableFromPackage(resourceName, AppContext.getInstance().getPackageName(), AppContext.getInstance());
                        bitmap = GeneralTools.drawableToBitmap(d, iconSize);
                    } catch (Exception e) {
                        Log.e("SLIconRequestHandler", "load: error for CATEGORY_ICONPACK", e);
                    }
                } else {
                    Log.e("SLIconRequestHandler", "load: no category or iconPackName for  " + request.uri);
                }
                break;
            case THEME_CATEGORY_ICON:
                categoryName = request.uri.getQueryParameter("categoryName");
                iconSizeStr = request.uri.getQueryParameter("iconSize");
                iconSize = iconSizeStr == null ? DEFAULT_ICON_SIZE : Integer.valueOf(iconSizeStr);

                if (categoryName != null) {
                    String resourceName = "cat_" + categoryName;
                    try {
                        // Same name lookup as the original category case, but with "GlobalTheme"
                        // passed as the package name.
                        d = GeneralTools.loadDrawableFromPackage(resourceName, "GlobalTheme", AppContext.getInstance());
                        bitmap = GeneralTools.drawableToBitmap(d, iconSize);
                    } catch (Exception e) {
                        Log.e("SLIconRequestHandler", "load: error for CATEGORY_ICONPACK", e);
                    }
                } else {
                    Log.e("SLIconRequestHandler", "load: no category or iconPackName for  " + request.uri);
                }
                break;
            case ICONPACK_CATEGORY_ICON:
                categoryName = request.uri.getQueryParameter("categoryName");
                iconPackName = request.uri.getQueryParameter("iconPackName");
                iconSizeStr = request.uri.getQueryParameter("iconSize");
                iconSize = iconSizeStr == null ? DEFAULT_ICON_SIZE : Integer.valueOf(iconSizeStr);

                if (categoryName != null && iconPackName != null) {
                    String resourceName = "cat_" + categoryName;
                    try {
                        // getResourcesForApplication throws if iconPackName is not installed.
                        // getIdentifier returns 0 when the pack has no such drawable, and
                        // getDrawable(0) then throws. Both land in the catch below and leave
                        // bitmap null.
                        Resources packageResources = AppContext.getInstance().getPackageManager().getResourcesForApplication(iconPackName);
                        int resourceId = packageResources.getIdentifier(resourceName, "drawable", iconPackName);
                        d = packageResources.getDrawable(resourceId);
                        bitmap = GeneralTools.drawableToBitmap(d, iconSize);
                    } catch (Exception e) {
                        Log.e("SLIconRequestHandler", "load: error for CATEGORY_ICONPACK", e);
                    }
                } else {
                    Log.e("SLIconRequestHandler", "load: no category or iconPackName for  " + request.uri);
                }
                break;
            case SHORTCUTS_ORIGINAL_ICON:
                iconSizeStr = request.uri.getQueryParameter("iconSize");
                userIdStr = request.uri.getQueryParameter("userId");
                String id = request.uri.getQueryParameter("id");

                if (id != null) {
                    iconSize = iconSizeStr == null ? DEFAULT_ICON_SIZE : Integer.valueOf(iconSizeStr);
                    userId = userIdStr == null ? -1 : Integer.valueOf(userIdStr);
                    // The "id" is parsed as an integer key into the drawer manager. An unknown id
                    // gives a null item and so a null result; otherwise the bitmap is whatever
                    // DrawerItem.getIcon returns.
                    DrawerItem drawerItem = AppContext.getDrawerManager().getItem(Integer.valueOf(id));
                    if (drawerItem != null) {
                        bitmap = drawerItem.getIcon();
                    }
                } else {
                    Log.e("SLIconRequestHandler", "load: no id for " + request.uri);
                }
                break;
            case SHORTCUTS_THEME_ICON:
                iconSizeStr = request.uri.getQueryParameter("iconSize");
                userIdStr = request.uri.getQueryParameter("userId");
                id = request.uri.getQueryParameter("id");

                if (id != null) {
                    iconSize = iconSizeStr == null ? DEFAULT_ICON_SIZE : Integer.valueOf(iconSizeStr);
                    userId = userIdStr == null ? -1 : Integer.valueOf(userIdStr);
                    // Same lookup as the original shortcut case, so both paths return the drawer
                    // item's own icon.
                    DrawerItem drawerItem = AppContext.getDrawerManager().getItem(Integer.valueOf(id));
                    if (drawerItem != null) {
                        bitmap = drawerItem.getIcon();
                    }
                } else {
                    Log.e("SLIconRequestHandler", "load: no id for " + request.uri);
                }
                break;
            case SHORTCUTS_ICONPACK_ICON:
                iconSizeStr = request.uri.getQueryParameter("iconSize");
                userIdStr = request.uri.getQueryParameter("userId");
                iconSize = iconSizeStr == null ? DEFAULT_ICON_SIZE : Integer.valueOf(iconSizeStr);
                userId = userIdStr == null ? -1 : Integer.valueOf(userIdStr);
                break;
        }
        // Every path that left bitmap null, unmatched paths included, returns null rather than a
        // Result. Otherwise the bitmap is wrapped with LoadedFrom.DISK as its reported source.
        if (bitmap == null) {
            return null;
        } else {
            return new Result(bitmap, LoadedFrom.DISK);
        }
    }
}
