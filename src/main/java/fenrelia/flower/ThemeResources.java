/*
 * Reads theme values from the package named by the GlobalTheme pref, falls back to this app's own
 * resources, and stores the results in static fields. loadThemeSettings fills those fields from
 * integer resources and prefs, and the theme's SLtheme_version decides which of two sets of
 * settings applies. loadBubbles builds BubbleItems from parallel arrays in a given package.
 * getThemeDrawable resolves drawables the same way, optionally at a given density.
 */
package fenrelia.flower;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import fenrelia.flower.preferences.BubbleItem;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.util.ArrayList;

public class ThemeResources {
	/**
	 * version stays 1 until loadThemeSettings runs; a theme without SLtheme_version then sets it
	 * to 0. The int fields below stay -1 until loadThemeSettings sets them.
	 */
	public static int version = 1;
	static int homeBackground = -1;
	static int drawerBgColor = -1;
	static int drawerBackground = -1;
	public static boolean darkIcons;
	public static boolean darkNotificationIcons;
	public static int translucentDecors;
	
	/**
	 * Pairs the bubblenames and bubbleresources string arrays by index. If either array is
	 * missing, the result is an empty list. Each of the four int arrays is optional at every
	 * index, because a null array or an index past its end is caught and the default is kept. For
	 * example, with 3 names and a 2-entry bubblepaddings array, the third item gets padding 28.
	 */
	public static ArrayList loadBubbles(Resources res, String pkg) {
		ArrayList result = new ArrayList();
		String[] bubblenames = null;
		String[] bubbleresources = null;
		try {
			bubblenames = res.getStringArray(res.getIdentifier("bubblenames", "array", pkg));
		} catch (Exception e){

		}
		try {
			bubbleresources = res.getStringArray(res.getIdentifier("bubbleresources", "array", pkg));
		} catch (Exception e){

		}

		if (bubblenames == null || bubbleresources == null) {
			return result;
		}

		int[] bubblecolors = getThemeIntArray(res, "bubblecolors", pkg);
		int[] bubblepaddings = getThemeIntArray(res, "bubblepaddings", pkg);
		int[] bubblelayouts = getThemeIntArray(res, "bubblelayouts", pkg);
		int[] bubblenotifycolors = getThemeIntArray(res, "bubblenotifycolors", pkg);

		// The drawable lookup is not caught. A resources array shorter than the names array, or a
		// drawable name missing from pkg, therefore throws out of loadBubbles.
		for(int i = 0; i < bubblenames.length; i++) {

			Drawable icon = res.getDrawable(res.getIdentifier(bubbleresources[i], "drawable", pkg));

			int padding = 28;
			try{
				padding = bubblepaddings[i];
			} catch (Exception e){

			}

			BubbleItem item = new BubbleItem(bubblenames[i], icon, padding);

			item.color = PrefsHelper.noValue;
			try{
				item.color = bubblecolors[i];
			} catch (Exception e){

			}
			
			item.badgeColor = 0;
			try{
				item.badgeColor = bubblelayouts[i];
			} catch (Exception e){

			}

			item.notificationColor = 0xFFF05B58;
			try{
				item.notificationColor = bubblenotifycolors[i];
			} catch (Exception e){

			}
			result.add(item);
		}

		return result;
	}

	/**
	 * Same as getThemeDrawable with density -1, which loads at the device's own density.
	 */
	public static Drawable getDrawable(Context context, String resource) {
		return getThemeDrawable(context, resource, -1);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	public static Drawable getThemeDrawable(Context context, String resource, int density) {
		String themeName;
		if (RemoteConfig.noThemeMode) {
				themeName = context.getPackageName();
		} else {
            themeName = PrefsHelper.getStringPref(context, "GlobalTheme", context.getPackageName());
        }

		int resId = 0;
		Resources themeResources = null;
		try {
			// A theme package that is not installed throws here and counts as not found, so the
			// lookup falls back to this app.
			themeResources = context.getPackageManager().getResourcesForApplication(themeName);
			resId = themeResources.getIdentifier(resource, "drawable", themeName);
		} catch (Exception e) {
			resId = 0;
		}
		if (resId == 0) {
			themeResources = context.getResources();
			resId = themeResources.getIdentifier(resource, "drawable", context.getPackageName());
		}

		if (resId == 0) {
			return null;
		}

		try {
			if (density != -1 && GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
				return themeResources.getDrawableForDensity(resId, density);
			} else {
				return themeResources.getDrawable(resId);
			}
		} catch (Resources.NotFoundException e) {
			Log.e("Theme", "Missing resource " + resId, e.fillInStackTrace());
			return new ColorDrawable(Color.TRANSPARENT);
		}
	}


	/**
	 * getIdentifier returns 0 for a missing array, getIntArray(0) throws, and the catch turns that
	 * into null. Callers must handle null.
	 */
	public static int[] getThemeIntArray(Resources res, String resource, String theme) {
		try {
			return res.getIntArray(res.getIdentifier(resource, "array", theme));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads GlobalTheme even while noThemeMode is set. When neither the theme nor this app has the
	 * integer, getInteger(0) throws NotFoundException, which this method does not catch.
	 */
	public static int getThemeInteger(Context context, String resource) {
		String themeName = PrefsHelper.getStringPref(context, "GlobalTheme", context.getPackageName());

		int resId = 0;
		Resources themeResources = null;
		try {
			themeResources = context.getPackageManager().getResourcesForApplication(themeName);
			resId = themeResources.getIdentifier(resource, "integer", themeName);
		} catch (Exception e) {
			resId = 0;
		}
		if (resId == 0) {
			themeResources = context.getResources();
			resId = themeResources.getIdentifier(resource, "integer", context.getPackageName());
		}

		return themeResources.getInteger(resId);
	}  
	
	/**
	 * Never falls back to this app's resources. An uninstalled theme, or one without the integer,
	 * gives alternative. When GlobalTheme is unset, the theme is this app, so the app's own value
	 * is found.
	 */
	public static int getThemeIntegerOr(Context context, String resource, int alternative) {
		String themeName = PrefsHelper.getStringPref(context, "GlobalTheme", context.getPackageName());

		int resId = 0;
		Resources themeResources = null;
		try {
			themeResources = context.getPackageManager().getResourcesForApplication(themeName);
			resId = themeResources.getIdentifier(resource, "integer", themeName);
		} catch (Exception e) {
			resId = 0;
		}

		if (resId != 0) {
			return themeResources.getInteger(resId);
		}

		return alternative;
	}

	/**
	 * c must be the HomeScreen activity, since the method ends by casting it to set the system
	 * typeface on the action title. version is read first because it chooses which branch fills
	 * the drawer and decor fields.
	 */
	public static void loadThemeSettings(Context c) {
		version = getThemeIntegerOr(c, "SLtheme_version", 0);
		
		// homeBackground comes from the theme only while improveReadbility is on, which is the
		// default; otherwise it is 0.
		if(PrefsHelper.getBooleanPref(c, "improveReadbility", true))
			ThemeResources.homeBackground = ThemeResources.getThemeInteger(c, "home_background");
		else
			ThemeResources.homeBackground = 0;
		
		if (version == 0) {
			ThemeResources.drawerBackground = getThemeInteger(c, "drawer_background");
			ThemeResources.drawerBgColor = 0;
			// Version 0 themes cap the pref at 1, so a pref of 2 gives 1, and drawerBgColor is 0.
			ThemeResources.translucentDecors = Math.min(1, PrefsHelper.getIntPref(c, "translucentDecors", 1));
		} else {
			// A DrawerBackground pref of 1, which is also its default, means the theme's
			// drawer_bg_color is used, or 0 when the theme has none. Any other pref value becomes
			// drawerBgColor as it is.
			ThemeResources.drawerBgColor = PrefsHelper.getIntPref(c, "DrawerBackground", 1);
			if (ThemeResources.drawerBgColor == 1) {
				ThemeResources.drawerBgColor = getThemeIntegerOr(c, "drawer_bg_color", 0);
			}
			
			ThemeResources.drawerBackground = getThemeIntegerOr(c, "drawer_background", 0);
			
			getThemeInteger(c, "datebar_background");
			getThemeInteger(c, "datebar_color");
			// The smaller of the theme value and the pref wins, each defaulting to 2; for example,
			// theme 1 and pref 2 give 1.
			ThemeResources.translucentDecors = Math.min(getThemeIntegerOr(c, "translucentDecors", 2),
						PrefsHelper.getIntPref(c, "translucentDecors", 2));
			ThemeResources.darkNotificationIcons = PrefsHelper.getBooleanPref(c, "darkNotificationIcons", false);
		}
		
		((TextView)((HomeScreen )c).findViewById(R.id.action_title)).setTypeface(AppContext.systemTypeface);
	}

}
