package fenrelia.flower.drawer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import fenrelia.compat.ActivityInfoList;
import fenrelia.flower.AppContext;
import fenrelia.library.GeneralTools;

import java.util.Collections;
import java.util.List;

/**
 * A deep shortcut (API 25 launcher shortcut) in the drawer: {@link #title} is its package and
 * {@link #subtitle} its shortcut id. Like a {@link ShortcutItem} its icons are cached as files
 * under "shortcuts/": the original bitmap, taken from LauncherApps the first time it is needed,
 * and the processed one shown in the drawer.
 */
public final class CachedBitmapItem extends DrawerItem {
	/**
	 * Package name of the app publishing the shortcut.
	 */
	public String title;
	/**
	 * Shortcut id inside the package.
	 */
	public String subtitle;

	/**
	 * launchType holds the user id, as for the other items.
	 */
	CachedBitmapItem(int id, int userId, String packageName, String shortcutId, String label,
			int rank, int flags, int customOrder) {
		this.itemId = id;
		launchType = userId;
		title = packageName;
		subtitle = shortcutId;
		this.label = label;
		this.rank = rank;
		this.flags = flags;
		this.customOrder = customOrder;
	}

	/**
	 * Deletes the processed icon file, so it is rebuilt from the original.
	 */
	@Override
	public void reloadIcon() {
		GeneralTools.deleteFilesSubdirectory(AppContext.getInstance(),
				ShortcutItem.shortcutPath(itemId, launchType, false));
	}

	/**
	 * Loads the stored icon; the original one if {@code original}.
	 */
	@Override
	public Bitmap loadIcon(boolean original) {
		return GeneralTools.loadBitmapFromFiles(AppContext.getInstance(),
				ShortcutItem.shortcutPath(itemId, launchType, original));
	}

	@Override
	public Uri getIconUri() {
		return ShortcutItem.themeIconUri(itemId, launchType);
	}

	@Override
	public boolean applyIcon(Bitmap icon) {
		return GeneralTools.writeBitmapToFile(AppContext.getInstance(),
				ShortcutItem.shortcutPath(itemId, launchType, false), icon);
	}

	/**
	 * Returns the original icon of the shortcut. When no copy is stored yet it is fetched from
	 * LauncherApps (API 25+, launcher must hold the shortcut host permission) and stored; null if
	 * it cannot be had.
	 */
	public Bitmap loadOriginal() {
		Bitmap original = loadIcon(true);
		if (original == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			original = fetchShortcutIcon();
			if (original != null) {
				GeneralTools.writeBitmapToFile(AppContext.getInstance(),
						ShortcutItem.shortcutPath(itemId, launchType, true), original);
			}
		}
		return original;
	}

	@TargetApi(Build.VERSION_CODES.N_MR1)
	private Bitmap fetchShortcutIcon() {
		Context context = AppContext.getInstance();
		LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
		try {
			if (launcherApps == null || !launcherApps.hasShortcutHostPermission()) {
				return null;
			}
			LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
			query.setPackage(title);
			query.setShortcutIds(Collections.singletonList(subtitle));
			query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
					| LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED
					| LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC);
			List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(query,
					ActivityInfoList.findUserHandle(context, launchType));
			if (shortcuts == null || shortcuts.isEmpty()) {
				return null;
			}
			Drawable drawable = launcherApps.getShortcutIconDrawable(shortcuts.get(0),
					context.getResources().getDisplayMetrics().densityDpi);
			return drawable == null ? null : GeneralTools.drawableToBitmap(drawable, ItemTextView.getIconSize());
		} catch (RuntimeException e) {
			// SecurityException or IllegalStateException when shortcuts cannot be queried now.
			Log.e("CachedBitmapItem", "shortcut icon not available for " + title + "/" + subtitle, e);
			return null;
		}
	}

	@Override
	public String toString() {
		return CachedBitmapItem.class.getName() + ": " + itemId + "- " + title + "/" + subtitle;
	}
}
