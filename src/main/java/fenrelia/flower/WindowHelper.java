/*
 * Static helpers that set up windows and system bars, pick activity transitions and orientation
 * from preferences, size the wallpaper, place the drawer for left- or right-handed use, and launch
 * apps or intents across user profiles. Launches go through startIntentChecked, which rejects a
 * null intent, and then startIntent. startIntent may hand a call intent to a permission request,
 * chooses between startActivity and LauncherApps by user id, and falls back to startAppSafely on
 * unexpected errors. The vendor checks cache their answers in static fields for the life of the
 * process. Several methods read or write RemoteConfig and HomeScreen statics.
 */
package fenrelia.flower;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.UserHandle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenrelia.billing.InAppBillingActivity;
import fenrelia.compat.ActivityInfoList;
import fenrelia.compat.PermissionHelper;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import util.ActivityErrors;

import java.lang.reflect.Field;

public class WindowHelper {
    /**
     * Cached result of isHuawei: 0 means not yet checked, 1 means found, 2 means not found.
     */
    private static short huaweiCheck = (short) 0;
    /**
     * Cached result of isMiui, with the same meaning of 0, 1 and 2 as huaweiCheck.
     */
    private static short miuiCheck = (short) 0;

    // Decodes a string stored as bytes XOR-ed with the given key.
    private static String xorBytesToString(Byte[] bytes, int key) {
        // Each byte is sign-extended to an int, XOR-ed with key, and cut to 16 bits by the char
        // cast, giving exactly one char per byte.
        StringBuilder result = new StringBuilder();
        for (Byte value : bytes) {
            result.append((char) (value.byteValue() ^ key));
        }
        return result.toString();
    }

    /**
     * Sets RemoteConfig.editionType from the given name. Each of four encoded names selects a type
     * from 1 to 4, and the literal "adb" also selects 4. Any other name, or an API level below 11,
     * leaves editionType unchanged. The names are decoded on every call.
     */
    public static void applyModeFromName(String packageName) {
        if (GeneralTools.isApiLevelAtLeast(11)) {
            if (packageName.equals(xorBytesToString(new Byte[]{(byte) 54, (byte) 58, (byte) 56, (byte) 123, (byte) 52, (byte) 56, (byte) 52, (byte) 47, (byte) 58, (byte) 59, (byte) 123, (byte) 35, (byte) 48, (byte) 59, (byte) 48, (byte) 47, (byte) 60, (byte) 52}, 85))) {
                RemoteConfig.editionType = 1;
            } else if (packageName.equals(xorBytesToString(new Byte[]{(byte) 54, (byte) 58, (byte) 56, (byte) 123, (byte) 38, (byte) 48, (byte) 54, (byte) 123, (byte) 52, (byte) 59, (byte) 49, (byte) 39, (byte) 58, (byte) 60, (byte) 49, (byte) 123, (byte) 52, (byte) 37, (byte) 37, (byte) 123, (byte) 38, (byte) 52, (byte) 56, (byte) 38, (byte) 32, (byte) 59, (byte) 50, (byte) 52, (byte) 37, (byte) 37, (byte) 38}, 85))) {
                RemoteConfig.editionType = 2;
            } else if (packageName.equals(xorBytesToString(new Byte[]{(byte) 54, (byte) 56, (byte) 123, (byte) 52, (byte) 37, (byte) 33, (byte) 58, (byte) 60, (byte) 49, (byte) 48, (byte) 123, (byte) 37, (byte) 33}, 85))) {
                RemoteConfig.editionType = 3;
            } else if (packageName.equals(xorBytesToString(new Byte[]{(byte) 32, (byte) 59, (byte) 62, (byte) 59, (byte) 58, (byte) 34, (byte) 59}, 85)) || packageName.equals("adb")) {
                String[] categories = RemoteConfig.mainCategories;
                RemoteConfig.editionType = 4;
            }
        }
    }

    /**
     * Clears system bar settings according to the API level. From API 19 it clears the translucent
     * status flag, and also the navigation flag unless the device is a small screen in landscape.
     * On API 17 and 18 it resets the view's system UI visibility to 0. Below API 17 it does
     * nothing.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void clearTranslucentFlags(Window window, View view) {
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.KITKAT)) {
                // Navigation translucency is only added in portrait or on large screens, so only
                // then is it cleared.
                window.clearFlags((view.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE || view.getResources().getBoolean(R.bool.is_large_screen)) ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION : WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                return;
            }
            view.setSystemUiVisibility(0);
        }
    }

    /**
     * Returns the newest light, action-bar-free dialog theme the API level supports: Material from
     * API 21, Holo from API 11, and otherwise a light panel theme.
     */
    public static int getDialogTheme() {
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            return android.R.style.Theme_Material_Light_Dialog_NoActionBar;
        }
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            return android.R.style.Theme_Holo_Light_Dialog_NoActionBar;
        }
        return android.R.style.Theme_Light_Panel;
    }

    /**
     * With the subscription resource flag set, opens the in-app billing screen and returns.
     * Otherwise it opens a store page whose campaign value ends with placement, or a different
     * store page when editionType is 1. A failure to start the viewer is ignored.
     */
    public static void openProVersion(Context c, String placement) {
        if (c.getResources().getBoolean(R.bool.withSubscription)) {
            c.startActivity(new Intent().setClass(c, InAppBillingActivity.class));
            return;
        }
        // placement is concatenated as is, so it becomes the tail of the encoded referrer value.
        String url = "market://details?id=fenrelia.flowerpro&referrer=utm_source%3Dslfree%26utm_medium%3Dcpc%26utm_campaign%3D" + placement;
        if (RemoteConfig.editionType == 1) {
            url = "http://www.amazon.com/gp/mas/dl/android?p=fenrelia.flowerpro";
        }
        try {
            c.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception e) {
        }
    }

    /**
     * Hides the status and navigation bars in immersive mode and lays the content out behind them
     * with stable insets.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setFullscreenUi(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public static boolean isHuawei(Context c) {
        // The library scan runs only on the first call, and its answer stays in huaweiCheck. A
        // null library list leaves the answer at 2, not found.
        if (huaweiCheck == (short) 0) {
            huaweiCheck = (short) 2;
            String[] libs = c.getPackageManager().getSystemSharedLibraryNames();
            if (libs != null) {
                for (String eachLib : libs) {
                    if (eachLib.contains("com.huawei")) {
                        huaweiCheck = (short) 1;
                    }
                }
            }
        }
        return huaweiCheck == (short) 1;
    }

    public static boolean isMiui(Context c) {
        // Uses the same cached scan as isHuawei, looking for a shared library name that contains
        // miui-update.
        if (miuiCheck == (short) 0) {
            miuiCheck = (short) 2;
            String[] libs = c.getPackageManager().getSystemSharedLibraryNames();
            if (libs != null) {
                for (String lib : libs) {
                    if (lib.contains("miui-update")) {
                        miuiCheck = (short) 1;
                    }
                }
            }
        }
        return miuiCheck == (short) 1;
    }

    /**
     * Picks the enter and exit animations applied to the activity change that was just started.
     * With noThemeMode set, both sides use the nothing animation. Otherwise
     * HomeScreen.appsAnimationType values 1 to 6 pick a pair. Any other value returns without
     * overriding, so the system default transition plays.
     */
    public static void applyActivityTransition(Activity activity) {
        int openAnim;
        int closeAnim;
        if (RemoteConfig.noThemeMode) {
            activity.overridePendingTransition(R.anim.nothing, R.anim.nothing);
            return;
        }
        switch (HomeScreen.appsAnimationType) {
            case 1:
                openAnim = R.anim.activity_slide_from_bottom;
                closeAnim = R.anim.nothing;
                break;
            case 2:
                openAnim = R.anim.fade_in_fast;
                closeAnim = R.anim.fade_out_fast;
                break;
            case 3:
                openAnim = R.anim.activity_right_to_center;
                closeAnim = R.anim.activity_center_to_left;
                break;
            case 4:
                openAnim = R.anim.activity_fall_to_center;
                closeAnim = R.anim.activity_fall_to_right;
                break;
            case 5:
                openAnim = R.anim.activity_rotation_int;
                closeAnim = R.anim.activity_rotation_out;
                break;
            case 6:
                // Only the outgoing activity animates here; the incoming one uses nothing.
                closeAnim = R.anim.activity_disappear;
                openAnim = R.anim.nothing;
                break;
            default:
                return;
        }
        activity.overridePendingTransition(openAnim, closeAnim);
    }

    /**
     * Pref 0 = SCREEN_ORIENTATION_USER, 1 = portrait, 2 = landscape. Other values
     * leave the orientation unchanged.
     */
    public static void applyOrientationMode(Activity activity) {
        // A missing pref reads as 0, so the default follows the user's orientation setting.
        switch (PrefsHelper.getIntPref(activity, "OrientationMode", 0)) {
            case 0:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                return;
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            default:
                return;
        }
    }

    /**
     * Values 1 and 2 set FLAG_FULLSCREEN. This only ever hides the bar; use
     * applyStatusBarVisibilityWithClear when the pref may have gone back to 0.
     */
    public static void applyStatusBarVisibility(Activity activity) {
        // Both status bar methods read the key StatusBarVisibilty exactly as spelled here; any
        // other spelling would read a separate pref.
        switch (PrefsHelper.getIntPref(activity, "StatusBarVisibilty", 0)) {
            case 1:
            case 2:
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;
            default:
                return;
        }
    }

    /**
     * Works like applyStatusBarVisibility, except that value 0, which is also the default for a
     * missing pref, clears FLAG_FULLSCREEN so the bar comes back after the pref is reset.
     */
    public static void applyStatusBarVisibilityWithClear(Activity activity) {
        switch (PrefsHelper.getIntPref(activity, "StatusBarVisibilty", 0)) {
            case 0:
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;
            case 1:
            case 2:
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;
            default:
                return;
        }
    }

    /**
     * Makes the system bars see-through around applyTo, chosen by API level, and always marks view
     * to fit system windows. When GeneralTools.isApi21 is set, content is laid out behind bars
     * whose colors are set to 0. From API 19 without that path, translucent window flags are used
     * instead. Below that, a vendor flag found by reflection is applied, but only to the workspace
     * view. Below API 17 nothing is changed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void applyWindowInsets(Window window, View view, View applyTo) {
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            int systemUiVisibility = 0;
            int windowFlags = 0;
            boolean shouldUseTranslucency = true;
            // When isHuawei is true below API 23, the translucent-flag branch is taken even where
            // the transparent-color branch would apply.
            if (isHuawei(AppContext.getInstance()) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                shouldUseTranslucency = false;
            }
            if (GeneralTools.isApi21 && shouldUseTranslucency) {
                systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                // Dark status bar icons are requested only from API 23, and only when the theme
                // asks for them.
                if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.M) && ThemeResources.darkNotificationIcons) {
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                window.setStatusBarColor(0);
                // The navigation bar becomes transparent only in portrait or on large screens; in
                // landscape on small screens it keeps its color.
                if (applyTo.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || applyTo.getResources().getBoolean(R.bool.is_large_screen)) {
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    window.setNavigationBarColor(0);
                }
                // Needed for the bar colors set above to apply.
                windowFlags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            } else if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.KITKAT)) {
                windowFlags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                if (applyTo.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || applyTo.getResources().getBoolean(R.bool.is_large_screen)) {
                    windowFlags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                }
            } else {
                // Vendor-specific transparent bar flag, looked up by reflection
                String[] listFeatures = applyTo.getContext().getPackageManager().getSystemSharedLibraryNames();
                // If several library names match, the last match in the list wins. The
                // navigationbar prefix counts only when SDK_INT is exactly 17.
                String transparentFlagFieldSignature = null;
                if (listFeatures != null) {
                    for (String feature : listFeatures) {
                        if (feature.equals("touchwiz")) {
                            transparentFlagFieldSignature = "SYSTEM_UI_FLAG_TRANSPARENT_BACKGROUND";
                        } else if (feature.startsWith("com.sonyericsson.navigationbar") && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            transparentFlagFieldSignature = "SYSTEM_UI_FLAG_TRANSPARENT";
                        }
                    }
                }
                int transparentFlag = 0;
                if (transparentFlagFieldSignature != null) {
                    // A missing field, a non-int field or any reflection error leaves
                    // transparentFlag at 0, so only LAYOUT_FULLSCREEN is applied.
                    try {
                        Field field = View.class.getField(transparentFlagFieldSignature);
                        if (field.getType() == Integer.TYPE) {
                            transparentFlag = field.getInt(null);
                        }
                    } catch (Exception e) {
                    }
                }
                // Views other than the workspace get systemUiVisibility 0 on this path.
                if (applyTo.getId() == R.id.workspace) {
                    systemUiVisibility = transparentFlag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
            }
            // Every branch ends here. A windowFlags value of 0 adds no flags, and the visibility
            // set replaces any earlier value on applyTo.
            applyTo.setSystemUiVisibility(systemUiVisibility);
            window.addFlags(windowFlags);
            view.setFitsSystemWindows(true);
        }
    }

    /**
     * Below API 19 only, asks WallpaperManager for a wallpaper size. With scrolling on, the height
     * is the long screen edge and the width is wider than the screen. With scrolling off, it asks
     * for exactly the screen size. From API 17 the real metrics, which include the system bars,
     * are used.
     */
    @SuppressLint({"NewApi"})
    public static void suggestWallpaperDimensions(Activity activity) {
        if (!GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.KITKAT)) {
            DisplayMetrics metrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            } else {
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            }
            int maxEdge = Math.max(metrics.widthPixels, metrics.heightPixels);
            int minEdge = Math.min(metrics.widthPixels, metrics.heightPixels);
            WallpaperManager wpm = WallpaperManager.getInstance(activity);
            // The pref is stored as a string; any value other than a case-insensitive "true",
            // including the missing-pref default, leaves scrolling on.
            boolean wallpaperScrolling = !Boolean.parseBoolean(PrefsHelper.getStringPref(activity, "unscrollableWallpaper", "false"));
            if (wallpaperScrolling) {
                int defaultWallpaperWidth;
                if (activity.getResources().getBoolean(R.bool.is_large_screen)) {
                    float maxEdgeF = (float) maxEdge;
                    // Example: a 2560x1600 screen gives 2560 / 1600 = 1.6, and 1.6 * 0.30769226 +
                    // 1.0076923 ≈ 1.5. Multiplied by 2560 that is about 3840, which truncates to
                    // 3839.
                    defaultWallpaperWidth = (int) ((maxEdgeF / minEdge * 0.30769226f + 1.0076923f) * maxEdgeF);
                } else {
                    // Example: a 1080x1920 screen gives max(2160, 1920) = 2160.
                    defaultWallpaperWidth = Math.max((int) (minEdge * 2.0f), maxEdge);
                }
                try {
                    // A suggestion is sent only when the desired height is below the long edge or
                    // the desired width is below the computed width. The width sent never drops
                    // below the current desired width. The height sent is always the long edge.
                    if (wpm.getDesiredMinimumHeight() < maxEdge || wpm.getDesiredMinimumWidth() < defaultWallpaperWidth) {
                        wpm.suggestDesiredDimensions(Math.max(defaultWallpaperWidth, wpm.getDesiredMinimumWidth()), maxEdge);
                    }
                } catch (Exception e) {
                }
            } else if (wpm.getDesiredMinimumHeight() != metrics.heightPixels || wpm.getDesiredMinimumWidth() != metrics.widthPixels) {
                wpm.suggestDesiredDimensions(metrics.widthPixels, metrics.heightPixels);
            }
            // Logs the resulting desired size at error level on every call below API 19.
            Log.e("suggestedDimension", "w: " + wpm.getDesiredMinimumWidth() + ", h: " + wpm.getDesiredMinimumHeight());
        }
    }

    /**
     * Moves the category list to one edge and offsets the drawer by the list's categoryWidth on that
     * side.
     */
    public static void applyLeftHandedLayout(HomeScreen homeScreen) {
        RelativeLayout.LayoutParams categoryListLP;
        RelativeLayout.LayoutParams drawerLayoutParams;
        // The pref is copied into homeScreen.leftHanded before the layout is changed.
        homeScreen.leftHanded = PrefsHelper.getBooleanPref(homeScreen, "LeftHanded", false);
        if (homeScreen.leftHanded) {
            categoryListLP = (RelativeLayout.LayoutParams) homeScreen.categoryList.getLayoutParams();
            // The opposite rule is removed because the params object is reused between calls.
            categoryListLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            categoryListLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            categoryListLP.rightMargin = 0;
            categoryListLP.leftMargin = 0;
            homeScreen.categoryList.setLayoutParams(categoryListLP);
            drawerLayoutParams = (RelativeLayout.LayoutParams) homeScreen.drawer.getLayoutParams();
            // Example: a categoryWidth of 80 gives the drawer an 80-pixel right margin, leaving
            // that strip for the list on the right.
            drawerLayoutParams.rightMargin = homeScreen.categoryList.categoryWidth;
            drawerLayoutParams.leftMargin = 0;
            homeScreen.drawer.setLayoutParams(drawerLayoutParams);
            return;
        }
        // The right-handed case mirrors the left-handed one: the list sits on the left and the
        // drawer is offset from the left.
        categoryListLP = (RelativeLayout.LayoutParams) homeScreen.categoryList.getLayoutParams();
        categoryListLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        categoryListLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        categoryListLP.leftMargin = 0;
        categoryListLP.rightMargin = 0;
        homeScreen.categoryList.setLayoutParams(categoryListLP);
        drawerLayoutParams = (RelativeLayout.LayoutParams) homeScreen.drawer.getLayoutParams();
        drawerLayoutParams.rightMargin = 0;
        drawerLayoutParams.leftMargin = homeScreen.categoryList.categoryWidth;
        homeScreen.drawer.setLayoutParams(drawerLayoutParams);
    }

    /**
     * Resolves the intent in the user profile found for userId. A null result becomes
     * ActivityNotFoundException so callers handle it like any missing activity.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void startLauncherActivity(Context context, Intent intent, int userId) {
        // The profile is looked up by id on each call. resolveActivity returns null when nothing
        // in that profile handles the intent.
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        UserHandle user = ActivityInfoList.findUserHandle(context, userId);
        LauncherActivityInfo activity = launcherApps.resolveActivity(intent, user);
        if (activity == null) {
            throw new ActivityNotFoundException();
        }
        // Starts the resolved component under the user returned with it, with no source bounds and
        // no options.
        launcherApps.startMainActivity(activity.getComponentName(), activity.getUser(), null, null);
    }

    /**
     * Starts the named component directly in the profile for userId without resolving it first.
     * The drawer's launch counter is bumped only if the start does not throw.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void startLauncherComponent(Context context, String packageName, String className, int userId) {
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        UserHandle user = ActivityInfoList.findUserHandle(context, userId);
        launcherApps.startMainActivity(new ComponentName(packageName, className), user, null, null);
        AppContext.getDrawerManager().increaseActivityCounter(packageName, className, userId);
    }

    /**
     * userId -1, or API below 21, launches with a plain intent. Other user ids go through
     * LauncherApps.
     */
    public static void startAppSafely(Activity activity, String packageName, String className, int userId) {
        try {
            if (userId == -1 || !GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                Intent i = new Intent("android.intent.action.MAIN");
                i.addCategory("android.intent.category.LAUNCHER");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setClassName(packageName, className);
                activity.startActivity(i);
                // The counter is bumped with the original userId, which may be -1.
                AppContext.getDrawerManager().increaseActivityCounter(packageName, className, userId);
            } else {
                startLauncherComponent(activity, packageName, className, userId);
            }
            // The transition runs after either path, and only when the start did not throw.
            applyActivityTransition(activity);
        } catch (ActivityNotFoundException e) {
            // A missing activity shows error 200. Any other failure shows a short toast with code
            // 101 and is logged.
            ActivityErrors.showError(activity, 200);
        } catch (Exception ex) {
            Toast.makeText(activity, activity.getString(R.string.error) + " 101", Toast.LENGTH_SHORT).show();
            Log.e("StartIntentSafely", "App start error", ex.fillInStackTrace());
        }
    }

    /**
     * Returns false when CALL_PHONE is already granted, so the caller goes on to place the call.
     * Otherwise it starts a permission request, passing a PermissionCallback the intent and
     * userId, and returns true so the caller stops. A new PermissionHelper is stored on the
     * activity on every call, even when no request is made.
     */
    public static boolean requestCallPermission(HomeScreen activity, Intent intent, int userId) {
        activity.permissionCallback = new PermissionHelper();
        if (PermissionHelper.hasPermission(activity, "android.permission.CALL_PHONE")) {
            return false;
        }
        activity.permissionCallback.requestPermission(activity, "android.permission.CALL_PHONE", new PermissionCallback(activity, intent, userId));
        return true;
    }

    /**
     * Null intents are logged and reported as not started; any other intent is passed straight to
     * startIntent.
     */
    public static boolean startIntentChecked(Context context, Intent intent, int userId) {
        if (intent == null) {
            Log.e("WindowsFunctions", "startIntentSafely: error intent is null");
            return false;
        }
        return startIntent(context, intent, userId);
    }

    /**
     * Returns true when the intent was started, handed to a permission request, or passed to a
     * fallback launch. It returns false when no activity matches or when the fallbacks fail. The
     * intent is changed in place: FLAG_ACTIVITY_NEW_TASK is added, and on the privileged-call
     * fallback its action is rewritten to CALL.
     */
    public static boolean startIntent(Context context, Intent i, int userId) {
        try {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Precondition: for CALL intents, context must be a HomeScreen, because it is cast to
            // one here.
            if ("android.intent.action.CALL".equals(i.getAction()) && requestCallPermission((HomeScreen) context, i, userId)) {
                return true;
            }
            // The current user, userId -1 or API below 21 use startActivity directly. Other profiles
            // go through LauncherApps.
            if (userId == ActivityInfoList.getCurrentUserId() || userId == -1 || !GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                context.startActivity(i);
            } else {
                startLauncherActivity(context, i, userId);
            }
            if (context instanceof Activity) {
                applyActivityTransition((Activity) context);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any intent other than CALL_PRIVILEGED is retried as a direct launch of its component
            // through startAppSafely. An intent with no component fails inside this retry and ends
            // with a long toast of the first error's message.
            if (i.getAction() == null || !i.getAction().equals("android.intent.action.CALL_PRIVILEGED")) {
                try {
                    startAppSafely((Activity) context, i.getComponent().getPackageName(), i.getComponent().getClassName(), userId);
                    return true;
                } catch (Exception ex2) {
                    Toast.makeText(context, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                // A CALL_PRIVILEGED intent that failed is retried as a plain CALL, which passes
                // through the CALL_PHONE permission check above. If that attempt also fails, the
                // action is no longer CALL_PRIVILEGED, so this branch is not entered again.
                i.setAction("android.intent.action.CALL");
                boolean started = startIntentChecked(context, i, userId);
                if (context instanceof Activity) {
                    applyActivityTransition((Activity) context);
                }
                return started;
            }
            return false;
        }
    }

    /**
     * With the subscription resource flag set, opens the billing screen with placement as an extra
     * instead of showing the dialog. Otherwise it shows a dialog that back presses and outside
     * taps cannot close. Both pro buttons share one ProposeClickListener, and the Not now button
     * starts disabled.
     */
    public static void showComingSoonDialog(Context context, String placement) {
        if (context.getResources().getBoolean(R.bool.withSubscription)) {
            Intent intent = new Intent(context, InAppBillingActivity.class);
            intent.putExtra("placement", placement);
            context.startActivity(intent);
            return;
        }
        Dialog dialog;
        // Uses the same theme choice as getDialogTheme.
        if (GeneralTools.isApiLevelAtLeast(21)) {
            dialog = new Dialog(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        } else if (GeneralTools.isApiLevelAtLeast(11)) {
            dialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            dialog = new Dialog(context, android.R.style.Theme_Light_Panel);
        }
        dialog.getWindow().getDecorView().setBackgroundResource(R.drawable.mtrl_dialog_bg);
        // -2 is WRAP_CONTENT, so the dialog sizes to its content in both directions.
        dialog.getWindow().setLayout(-2, -2);
        dialog.setContentView(R.layout.dialog_coming_soon);
        dialog.setCancelable(false);
        View.OnClickListener l = new ProposeClickListener(context, placement, dialog);
        dialog.findViewById(R.id.getPro).setOnClickListener(l);
        dialog.findViewById(R.id.promo).setOnClickListener(l);
        View.OnClickListener cl = new CancelClickListener(dialog, placement, context);
        dialog.findViewById(R.id.notNow).setOnClickListener(cl);
        dialog.findViewById(R.id.notNow).setEnabled(false);
        ((TextView) dialog.findViewById(R.id.notNow)).setTextColor(1433563762);
        dialog.show();
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, normally the main thread.
        new Handler().postDelayed(new NotNowButtonEnabler(dialog), 1500);
    }
}
