/*
 * Models one launchable activity for one user and keeps its icon as a bitmap file whose path is
 * built from package name, activity name and user. The user id is stored in the inherited
 * launchType field. Loading, writing, reloading and the icon URI all derive their location from
 * these three values, so changing any of them points to a different icon. isActivityEnabled asks
 * the platform whether the component can still be launched for that user.
 */
package fenrelia.flower.drawer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.UserHandle;

import fenrelia.compat.ActivityInfoList;
import fenrelia.flower.AppContext;
import fenrelia.library.GeneralTools;

import java.util.List;

/**
 * AppItem represents an app activity, identified by package name,
 * activity name and user.
 */
public final class AppItem extends DrawerItem {
	public String packageName;
	public String activityName;
	/**
	 * Size of the app in KB, as handed to the constructor.
	 */
	int kbSize;

	protected AppItem(int itemId, String packageName, String activityName, int userId,
			String iconFile, String label, int mainColor, int kbSize, int newApp, int rank,
			int totStarts, int flags, int customOrder) {

		this.itemId = itemId;

		// The user id lives in launchType; iconPath, getIconUri, isActivityEnabled and toString
		// all read it from there.
		launchType = userId;
		this.activityName = activityName;
		this.packageName = packageName;
		this.label = label;
		this.kbSize = kbSize;
		this.state = newApp;
		this.rank = rank;
		this.flags = flags;
		this.customOrder = customOrder;
	}
	
	/**
	 * Path of the stored icon of an activity for the given user
	 */
	private static String iconPath (String packageName, String activityName, int launchType) {
		// Package and activity are joined with no separator, and the user suffix is dropped for
		// the current user and for -1; e.g. package a.b, activity .Main and user 10, when 10 is
		// not the current user, give icons/a.b.Mainu10, while the current user gives
		// icons/a.b.Main.
		return "icons/" + packageName + activityName + (launchType == ActivityInfoList.getCurrentUserId() || launchType == -1 ? "" : "u" + launchType);
	}

	/**
	 * Deletes the stored icon file of an activity for the given user, so the icon is generated
	 * again. The bitmap argument is not used; writeBitmapToFile deletes the file for a null bitmap.
	 */
    public static boolean deleteStoredIcon(Context c, String packageName, String activityName, int launchType, Bitmap b) {
		return GeneralTools.writeBitmapToFile(c, iconPath(packageName, activityName, launchType), null);
	}
    
	/**
	 * Clears this item's stored icon through deleteFilesSubdirectory, unlike deleteStoredIcon,
	 * which goes through writeBitmapToFile with a null bitmap.
	 */
	@Override
	public void reloadIcon() {
		GeneralTools.deleteFilesSubdirectory(AppContext.getInstance(),
				iconPath(packageName, activityName, launchType)
		);

	}

	/**
	 * Reads the bitmap stored at the path built for this item's package, activity and user.
	 */
	@Override
	public Bitmap loadIcon(boolean allowMediumIcon) {
		return GeneralTools.loadBitmapFromFiles(AppContext.getInstance(),
				iconPath(packageName, activityName, launchType)
		);
	}
	
	@Override
	public Uri getIconUri () {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("sl");
        builder.authority("fenrelia.flower");
        builder.appendQueryParameter( "packageName", packageName );
        builder.appendQueryParameter( "activityName", activityName );
        builder.appendQueryParameter( "userId", String.valueOf(launchType) );
        builder.path("icons/theme");
		return builder.build();
	}
	
	/**
	 * Stores the bitmap at this item's icon path and returns whatever writeBitmapToFile reports.
	 */
	@Override
	public boolean applyIcon(Bitmap bitmap) {
		return GeneralTools.writeBitmapToFile (
				AppContext.getInstance(),
				iconPath(packageName, activityName, launchType),
				bitmap
		);
	}

	public boolean isActivityEnabled() {
		Context context = AppContext.getInstance();
		String packageName = this.packageName;
		String className = activityName;
		int userId = launchType;
		
		if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			LauncherApps la = ((LauncherApps) context.getSystemService (Context.LAUNCHER_APPS_SERVICE));
			ComponentName componentName = new ComponentName(packageName, className);
		        // If no UserHandle matches the stored user id, the activity is reported as
		        // disabled without asking LauncherApps.
		        UserHandle uh = ActivityInfoList.findUserHandle(context, userId);
		         
		        if (uh == null) {
		         return false;
		        } else {
		         boolean mode = la.isActivityEnabled(componentName, uh);
		         return mode;
		        }
		}
		    else {
		    	// Before Lollipop, an explicit intent for the component is resolved with flags 0;
		    	// an empty result list means false.
		    	Intent startIntent = new Intent();

		startIntent.setClassName(packageName, className);
			PackageManager packageManager = context.getPackageManager();
	
			List<ResolveInfo> list = packageManager.queryIntentActivities(startIntent, 0);
			
			if (list.size() > 0) {
				return true;
			} else {
				return false;
			}
		    }
	}

	@Override
	public String toString() {
		return AppItem.class.getName() + ": " + itemId + "- " + packageName
				+ activityName + ":" + launchType;
	}
}
