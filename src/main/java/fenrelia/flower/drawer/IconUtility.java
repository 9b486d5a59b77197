/*
 * Produces drawer icons: static helpers fetch an activity's own icon from the package manager or,
 * for another user profile, from LauncherApps, ask an icon-pack generator for a themed one and
 * overlay the system profile badge, while normalizeIcon shrinks an icon using the padding and
 * shape that IconShapeAnalyzer measures. The generator a loader looks up is kept in one static
 * field, so each call overwrites what the previous one stored. Callers build the raw bitmap first,
 * then may normalize it, and badge it last.
 */
package fenrelia.flower.drawer;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.util.DisplayMetrics;
import android.util.Log;

import app.config.AppConfig;
import app.config.BaseConfig;
import fenrelia.compat.ActivityInfoList;
import fenrelia.flower.AppContext;
import fenrelia.flower.WindowHelper;
import fenrelia.library.GeneralTools;

public class IconUtility {
	/**
	 * Last generator returned by IconGeneratorClient.getForTheme; shared by both loaders and
	 * replaced on every loadIntentIcon or loadDrawerIcon call, null included.
	 */
	private static IconGeneratorClient provider;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public synchronized static Bitmap applyBadge(Context ctx, Bitmap bm, int userId) {
		// The bitmap comes back unchanged when it is null, when userId is -1, when the Lollipop
		// API check fails, or when no UserHandle matches the id; otherwise the badged drawable is
		// redrawn with bm's width passed as the size.
		if (bm != null && userId != -1 && GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			PackageManager pm = ctx.getPackageManager();
			UserHandle mUser = ActivityInfoList.findUserHandle(ctx, userId);
			if (mUser != null) {
				BitmapDrawable dr = new BitmapDrawable(ctx.getResources(), bm);
				return GeneralTools.drawableToBitmap(pm.getUserBadgedIcon(dr, mUser), bm.getWidth());
			}
		}

		return bm;
	}

	public static Bitmap loadIntentIcon(String iconPack,
										final Intent appIntent,
										Bitmap originalBmp,
										int userId,
										int size) {
		// Check if there's a set pack to load
		provider = IconGeneratorClient.getForTheme(iconPack);

		// No generator for this pack yields null, and the callers then fall back to other icon
		// sources.
		if(provider == null)
			return null;

		return provider.generateIconFromIntent(
				appIntent,
				originalBmp,
				userId,
				size);
	}

	public static Bitmap loadDrawerIcon(String iconPack,
										final String packageName,
										final String activityId,
										int userId,
										int size) {
		provider = IconGeneratorClient.getForTheme(iconPack);

		if (provider == null)
			return null;

		final BaseConfig config = new AppConfig(packageName, activityId, userId, size);
		config.setPlacement("drawer");

		return provider.generateIcon(config, null);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static Drawable getActivityIconForUser(String packageName, String className, int userId, int desiredDensity) {
		LauncherApps launcherApps = (LauncherApps) AppContext.getInstance().getSystemService(Context.LAUNCHER_APPS_SERVICE);
		UserHandle user = ActivityInfoList.findUserHandle(AppContext.getInstance(), userId);
		// An activity that does not resolve for this user leaves activityInfo null; the resulting
		// exception is caught in getActivityIcon, which then tries the default-density path.
		LauncherActivityInfo activityInfo = launcherApps.resolveActivity(new Intent().setClassName(packageName, className), user);
		return activityInfo.getIcon(desiredDensity);
	}

	/**
	 * Loads the original activity icon, at high density when possible.
	 */
	public static Drawable getActivityIcon(String packageName,
										   String activityId,
										   int userId) {
		Intent intent = new Intent().setClassName(packageName, activityId);
		boolean huawei = WindowHelper.isHuawei(AppContext.getInstance());
		Drawable icon = null;

		// Devices that WindowHelper.isHuawei reports skip the high-density attempt and go straight
		// to the default-density fallback.
		if (!huawei) {
			try {
				PackageManager manager = AppContext.getInstance().getPackageManager();
				// Another profile's activity is resolved through LauncherApps when the Lollipop
				// API check passes; the current user or -1 goes through the package manager, both
				// asking for XXXHIGH density.
				if ((userId != -1)
						&& (userId != ActivityInfoList.getCurrentUserId())
						&& GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
					icon = getActivityIconForUser(packageName, activityId, userId, DisplayMetrics.DENSITY_XXXHIGH);
				}
				else {
					ActivityInfo activityInfo = manager.getActivityInfo(new ComponentName(packageName, activityId), 0);
					icon = AppContext.getInstance().getPackageManager().getResourcesForApplication(activityInfo.packageName)
							.getDrawableForDensity(activityInfo.getIconResource(), DisplayMetrics.DENSITY_XXXHIGH);
				}
				if (icon != null) {
					icon.getIntrinsicWidth();
				}
			} catch (Exception | OutOfMemoryError e) {
				// Any failure, running out of memory on the large drawable included, is logged and
				// leaves icon as it was, so the fallback below still runs when it is null.
				Log.e("IconUtility", "getDrawableForDensitityError", e.fillInStackTrace());
			}

		}
		// Fall back to the icon at the default density
		if (icon == null) {
			try {
				ActivityInfo activityInfo = AppContext.getInstance().getPackageManager().getActivityInfo(new ComponentName(packageName, activityId), 0);
				int iconId = activityInfo.getIconResource();
				Resources resPartner = AppContext.getInstance().getPackageManager().getResourcesForApplication(activityInfo.packageName);
				try {
					icon = resPartner.getDrawable(iconId);
				}
				catch (Throwable t) {
					t.printStackTrace();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				Log.e("IconUtility", "getActivityIcon", e.fillInStackTrace());
			}
		}

		// Null when both attempts failed or the package or activity was not found.
		return icon;
	}

	/**
	 * Shrinks the icon content so that icons of different shapes look alike in size.
	 */
	public Bitmap normalizeIcon(Bitmap originalIcon) {
		IconShapeAnalyzer analyzer = new IconShapeAnalyzer(this);

		if (originalIcon == null) {
			return null;
		}
		int iconWidth = originalIcon.getWidth();

		int[] boundaries = analyzer.findIconBounds(originalIcon);
		int shape = analyzer.classifyIconShape(originalIcon.getWidth(), originalIcon.getHeight(), boundaries);

		// Largest share of the icon the content may fill, per shape code of classifyIconShape
		float maxAllowedScalingX = shape == 0 ? 0.8333333f : shape == 3 ? 0.6666667f : 0.9166667f;
		float maxAllowedScalingY = shape == 0 ? 0.8333333f : shape == 2 ? 0.6666667f : 0.9166667f;

		float newBoundaries[] = new float[2];

		// Fractions of width and height that the opaque content spans, from the padding measured
		// at the middle of each edge; the larger fraction is scaled down to its shape's cap.
		newBoundaries[0] = ((float)originalIcon.getWidth() - boundaries[0] - boundaries[4]) / originalIcon.getWidth();
		newBoundaries[1] = ((float)originalIcon.getHeight() - boundaries[2] - boundaries[6]) / originalIcon.getHeight();

		// Example: a 192-pixel square icon with 8 pixels of padding on every side gives fractions
		// of 0.9167, and for shape 0 the scale is 0.8333 / 0.9167 = 0.909.
		float scale = newBoundaries[0] > newBoundaries[1] ? maxAllowedScalingX / newBoundaries[0] : maxAllowedScalingY / newBoundaries[1];

		// The output is square at the input width, so a non-square input is stretched into it.
		Bitmap scaledIcon = Bitmap.createBitmap(iconWidth, iconWidth, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(scaledIcon);

		// Icons that would not shrink noticeably are kept as they are
		if (!(Math.abs(scale - 1f) < 0.05f) && !(scale > 1)) {
			int scaledSize = (int) (iconWidth * scale);

			Paint px = new Paint();
			px.setFilterBitmap(true);

			// Draw the icon centered at the reduced size
			int startX = (iconWidth - scaledSize) / 2;
			int startY = startX;
			int endX = (iconWidth + scaledSize) / 2;
			int endY = endX;

			c.drawBitmap(
					originalIcon,
					new Rect(0, 0, originalIcon.getWidth(), originalIcon.getHeight()),
					new Rect(startX, startY, endX, endY),
					px);
			c.save();
			return scaledIcon;
		}
		return originalIcon;
	}
}
