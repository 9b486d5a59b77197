/*
 * Loads drawer icons off the main thread and shows them in their item views. doInBackground works
 * out the item, view, package, activity and user from its argument, reuses an icon the item
 * already holds or builds one through loadBadgedIcon or createIntentIcon, stores new icons with
 * applyIcon and may add a new-app emblem to the shown copy; onPostExecute then runs showIcon on
 * the main thread, which reads the fields doInBackground filled in. The static loaders try
 * icon-pack sources before the activity's own icon, optionally normalize, and badge for the user
 * profile last.
 */
package fenrelia.flower.drawer;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import fenrelia.flower.AppContext;
import fenrelia.flower.RemoteConfig;
import fenrelia.library.BitmapWrapperDrawable;
import fenrelia.library.IconPackParser;
import fenrelia.library.IconUtils;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.util.Locale;

public class SetIconTask extends AsyncTask<Object, Integer, Boolean> {
	private Bitmap ic;
	private ItemTextView tv;
	/**
	 * Set only when an icon was produced and stored in this run; showIcon fades the view in just
	 * in that case, not for an icon the item already had.
	 */
	private boolean iconGenerated = false;
	private DrawerItem item;
	private String packageName;
	private String activityId;
	private int userId;
	int iconSize;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static Bitmap loadBadgedIcon(Context ctx, String packageName, String activityName, int userId, String iconPack, int drawerIconSize) {
		// Badging comes after loading and any normalization, so the badge is never shrunk along
		// with the icon.
		return IconUtility.applyBadge(ctx, loadIconBitmap(ctx, packageName, activityName, userId, iconPack, drawerIconSize), userId);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static Bitmap createIntentIcon(Context ctx, Intent intent, Bitmap originalIcon, int userId, String iconPack, int drawerIconSize) {
		Bitmap result = null;
		// A null intent, as for cached bitmaps, skips the generator and always uses the original
		// icon.
		if (intent != null)
			result = IconUtility.loadIntentIcon(iconPack, intent, originalIcon, userId, drawerIconSize);
		// A generator result at the wrong size is discarded too: a 144-pixel bitmap when 192 is
		// asked for falls back to the original icon redrawn at 192.
		if (result == null || drawerIconSize != result.getWidth()) {
			Resources res = AppContext.getInstance().getResources();
			BitmapDrawable d = new BitmapDrawable(res, originalIcon);
			result = IconUtils.drawableToBitmap(d, AppContext.getInstance(), drawerIconSize);
		}
		boolean normalize = PrefsHelper.getBooleanPref(ctx, "normalizeDrawerIcons", false);
		if (normalize) {
			IconUtility iconUtility = new IconUtility();
			result = iconUtility.normalizeIcon(result);
		}
		if (result != null)
			result = IconUtility.applyBadge(ctx, result, userId);
		return result;
	}

	public static Bitmap loadIconBitmap(Context ctx, String packageName, String activityName, int userId, String iconPack, int drawerIconSize) {
		Bitmap result = null;
		boolean normalize = PrefsHelper.getBooleanPref(ctx, "normalizeDrawerIcons", false);
		int iconSize = drawerIconSize;

		// Icon pack first: generator, pack drawable named after the activity, then the pack's own mapping
		if (!iconPack.equals("")) {
			// Each pack source that yields a bitmap returns at once, normalized if the preference
			// is on; badging is left to loadBadgedIcon. An empty pack name skips all of them.
			Bitmap originalIcon = IconUtility.loadDrawerIcon(iconPack, packageName, activityName, userId, drawerIconSize);
			if (originalIcon != null) {
				return normalize ? new IconUtility().normalizeIcon(originalIcon) : originalIcon;
			}
			PackageManager manager = AppContext.getInstance().getPackageManager();
			Resources res = null;
			try {
				res = manager.getResourcesForApplication(iconPack);
			} catch (PackageManager.NameNotFoundException e) {
				res = null;
			}
			if (res != null) {
				// Example: activity name a.b.Main$Inner-x becomes the drawable name
				// a_b_main_inner_x.
				String drawable = activityName.toLowerCase(Locale.getDefault()).replace("-", "_");
				drawable = drawable.replace(".", "_").replace("$", "_");
				SharedPreferences pref = AppContext.getInstance().getSharedPreferences(AppContext.getInstance().getPackageName(), Context.MODE_PRIVATE);
				// The name is looked up in the package stored under DrawerTheme in the app's
				// private preferences, which need not be iconPack; getIdentifier returns 0 when
				// nothing matches.
				int id = res.getIdentifier(drawable, "drawable", pref.getString("DrawerTheme", ""));
				if (id != 0) {
					Drawable ic = res.getDrawable(id);
					originalIcon = IconUtils.drawableToBitmap(ic, AppContext.getInstance(), drawerIconSize);
				}
				if (originalIcon != null) {
					return normalize ? new IconUtility().normalizeIcon(originalIcon) : originalIcon;
				}
				originalIcon = IconPackParser.getInstance(AppContext.getInstance(), iconPack).getIcon(packageName, activityName, userId, drawerIconSize);
				if (originalIcon != null) {
					return normalize ? new IconUtility().normalizeIcon(originalIcon) : originalIcon;
				}
			}
		}

		// Fallback when there is no pack or no pack icon: the activity's own icon, which may be
		// null.
		Drawable d = IconUtility.getActivityIcon(packageName, activityName, userId);
		if (d != null && normalize) {
			IconUtility iconUtility = new IconUtility();
			IconShapeAnalyzer iconShapeAnalyzer = new IconShapeAnalyzer(iconUtility);

			// Same measuring and scaling as IconUtility.normalizeIcon, except that the drawable
			// itself is redrawn at the smaller bounds instead of resampling the rendered bitmap.
			Bitmap originalIcon = IconUtils.drawableToBitmap(d, AppContext.getInstance(), iconSize);
			if (originalIcon != null) {
				int iconWidth = originalIcon.getWidth();
				int[] boundaries = iconShapeAnalyzer.findIconBounds(originalIcon);
				int shape = iconShapeAnalyzer.classifyIconShape(originalIcon.getWidth(), originalIcon.getHeight(), boundaries);

				// Largest share of the icon the content may fill, per shape code of classifyIconShape
				float maxAllowedScalingX = shape == 0 ? 0.8333333f : shape == 3 ? 0.6666667f : 0.9166667f;
				float maxAllowedScalingY = shape == 0 ? 0.8333333f : shape == 2 ? 0.6666667f : 0.9166667f;

				float newBoundaries[] = new float[2];
				newBoundaries[0] = ((float) originalIcon.getWidth() - boundaries[0] - boundaries[4]) / originalIcon.getWidth();
				newBoundaries[1] = ((float) originalIcon.getHeight() - boundaries[2] - boundaries[6]) / originalIcon.getHeight();
				float scale;
				if (newBoundaries[0] > newBoundaries[1]) {
					scale = maxAllowedScalingX / newBoundaries[0];
				} else {
					scale = maxAllowedScalingY / newBoundaries[1];
				}

				Bitmap scaledIcon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(scaledIcon);

				// Icons that would not shrink noticeably are kept as they are
				if ((Math.abs(scale - 1f) < 0.05f) || scale > 1) {
					result = originalIcon;
				} else {
					int scaledSize = (int) (iconWidth * scale);
					Paint px = new Paint();
					px.setFilterBitmap(true);

					// Draw the drawable centered at the reduced size
					int startX = (iconWidth - scaledSize) / 2;
					int startY = startX;
					int endX = (iconWidth + scaledSize) / 2;
					// The bounds run from startX to endX on both axes, so the drawable is drawn
					// square whatever its aspect ratio.
					d.setBounds(startX, startY, endX, endX);
					d.setFilterBitmap(true);
					d.draw(c);
					c.save();
					result = scaledIcon;
				}
			}
		} else {
			// Runs when normalization is off and also when d is null.
			result = IconUtils.drawableToBitmap(d, AppContext.getInstance(), iconSize);
		}
		return result;
	}

	@Override
	protected Boolean doInBackground(Object... value) {
		// An ItemTextView brings its own item; an item argument looks its view up in appState by
		// itemId.
		if (value[0] instanceof ItemTextView) {
			tv = (ItemTextView) value[0];
			item = tv.itemDrawer;
			if (item instanceof AppItem) {
				packageName = ((AppItem) item).packageName;
				activityId =  ((AppItem) item).activityName;
			}
			userId = item.launchType;
		} else if (value[0] instanceof AppItem) {
			item = (AppItem) value[0];
			tv = AppContext.getInstance().appState.getItem(item.itemId);
			packageName = ((AppItem) item).packageName;
			activityId =  ((AppItem) item).activityName;
			userId = item.launchType;
		} else if (value[0] instanceof ShortcutItem) {
			item = (ShortcutItem)value[0];
			tv = AppContext.getInstance().appState.getItem(item.itemId);
		} else if (value[0] instanceof CachedBitmapItem) {
			item = (CachedBitmapItem)value[0];
			tv = AppContext.getInstance().appState.getItem(item.itemId);
		} else {
			// Anything else must be a ComponentName or the cast throws; there is then no item and
			// no view, so the icon is loaded but showIcon only logs instead of displaying it.
			ComponentName comp = (ComponentName) value[0];
			packageName = comp.getPackageName();
			activityId = comp.getClassName();
			userId = -1;
		}
		iconSize = ItemTextView.getIconSize();
		ic = null;
		if (item != null)
			ic = item.getIcon();

		// An icon is already available: only fix its size
		if (ic != null) {
			// Only the size is fixed here; the resized bitmap is not stored back, and
			// iconGenerated stays false so there is no fade-in.
			if (ic.getWidth() != iconSize
				|| ic.getHeight() != iconSize)
				ic = Bitmap.createScaledBitmap(ic, iconSize, iconSize, true);
			return true;
		}

		// Apps are loaded by package and activity; shortcuts and cached bitmaps, which carry no
		// activity, are rebuilt from their stored original bitmap.
		if (packageName != null
			&& activityId != null) {
			String iconPack = PrefsHelper.getStringPref(AppContext.getInstance(), "DrawerTheme", "");
			ic = loadBadgedIcon(AppContext.getInstance(), packageName, activityId, userId, iconPack, iconSize);
		}
		else if (item instanceof ShortcutItem) {
			String iconPack = PrefsHelper.getStringPref(AppContext.getInstance(), "DrawerTheme", "");
			ic = createIntentIcon(
					AppContext.getInstance(),
					((ShortcutItem) item).intent,
					((ShortcutItem) item).loadOriginalIcon(),
					userId,
					iconPack,
					iconSize);
		} else if (item instanceof CachedBitmapItem) {
			String iconPack = PrefsHelper.getStringPref(AppContext.getInstance(), "DrawerTheme", "");
			ic = createIntentIcon(
					AppContext.getInstance(),
					null,
					((CachedBitmapItem) item).loadOriginal(),
					userId,
					iconPack,
					iconSize);
		}

		// Store the freshly generated icon
		if (ic != null && item != null) {
			// The stored icon has no emblem: only the copy shown in the view gets one.
			item.applyIcon(ic);
			iconGenerated = true;
			// Items of rank 0 get the emblem in the box from 60% of the width to the right edge
			// and from the top down to 40% of the height, e.g. (115, 0)-(192, 76) on a 192-pixel
			// icon, and the drawer manager is told the icon was shown.
			if (item.rank == 0) {
				Bitmap emblemIcon = ic.copy(Bitmap.Config.ARGB_8888, true);
				if (emblemIcon != null) {
					// Draw the "new app" emblem in the top right corner
					Canvas c = new Canvas(emblemIcon);
					Bitmap newAppEmblem = BitmapFactory.decodeResource(AppContext.getInstance().getResources(),
							R.drawable.emb_new_app);
					Paint p = new Paint();
					p.setFilterBitmap(true);
					c.drawBitmap(newAppEmblem, null, new Rect((int) (emblemIcon.getWidth() * 0.60f), 0, emblemIcon.getWidth(), (int) (emblemIcon.getHeight() * 0.4f)), p);
					c.save();
					ic = emblemIcon;
				}

				// packageName and activityId are null for shortcut and cached-bitmap items.
				AppContext.getDrawerManager().onNewAppIconShown(packageName,
						activityId, userId);
			}
		}

		if (ic != null)
			return true;
		else
			return false;
	}

	/**
	 * Runs on the main thread after doInBackground; a null icon is replaced by the missing-icon
	 * drawable at iconSize.
	 */
	protected void showIcon() {
		if (ic == null)
			ic = IconUtils.drawableToBitmap(AppContext.getInstance().getResources().getDrawable(R.drawable.ic_missing), AppContext.getInstance(), iconSize);

		// In no-theme mode every shown icon becomes a white silhouette.
		if (RemoteConfig.noThemeMode) {
			Bitmap src = ic;
			Bitmap bmp = null;

			if (src != null) {
				// Copy this bitmap, otherwise you won't be able to modify it:
				// the bitmap is immutable
				bmp = src.copy(src.getConfig(), true);

				int pixels[] = new int[bmp.getHeight() * bmp.getWidth()];

				// Get the current bitmap pixels
				src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

				// Turn every non-black pixel white, with its brightness as alpha
				for (int i = 0; i < pixels.length; i++) {
					if (Color.blue(pixels[i]) != 0 || Color.red(pixels[i]) != 0 || Color.green(pixels[i]) != 0) {
						// The channel mean uses integer division before the alpha weighting:
						// r=100, g=50, b=0 at alpha 128 gives 150/3 = 50, then 128/255*50 = 25.1,
						// so the pixel becomes white at alpha 25. Pure black pixels keep their
						// colour and alpha.
						float a = (Color.blue(pixels[i]) + Color.red(pixels[i]) + Color.green(pixels[i])) / 3;
						a = (Color.alpha(pixels[i])) / 255f * a;
						pixels[i] = Color.argb((int)a, 255, 255, 255);
					}
				}

				bmp.setPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
			}
			ic = bmp;
		}

		if(tv != null) {
			BitmapWrapperDrawable d = new BitmapWrapperDrawable(ic);
			d.setFilterBitmap(false);
			d.setDither(false);

			tv.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
			// Only a newly generated icon fades in, over 200 ms; an icon reused from the item
			// appears at once.
			if (iconGenerated) {
				Animation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(200);
				tv.startAnimation(animation);
				animation.startNow();
			}
			tv.setVisibility(View.VISIBLE);
		} else { Log.e("SetIconTask", "ic is null"); }
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showIcon();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}
}
