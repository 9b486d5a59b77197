/*
 * A drawer entry for a shortcut: the constructor keeps the id, user, label, rank, flags and order
 * and parses the launch intent from its URI, while the icons live as files under shortcuts/ in the
 * app's files directory. shortcutPath builds every file name, so loading, saving and deleting all
 * agree; the _original file keeps the icon before theming and the plain file the processed one.
 * applyIcon writes only the processed file, and deleteShortcutFiles removes processed files while
 * leaving originals in place.
 */
package fenrelia.flower.drawer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import fenrelia.compat.ActivityInfoList;
import fenrelia.flower.AppContext;
import fenrelia.library.GeneralTools;

import java.io.File;
import java.net.URISyntaxException;

public final class ShortcutItem extends DrawerItem {
	public Intent intent;
	/**
	 * Launch count handed to the constructor.
	 */
	int launchesNumber;

	protected ShortcutItem(int id, int userId, String intentUri, String packageName, String label, int cacheIndex, int launchesCount, int rank, int color, int flags, int order) {
		this.itemId = id;
		launchType = userId;
		this.label = label;
		launchesNumber = launchesCount;
		this.rank = rank;
		this.flags = flags;
		customOrder = order;

		// An unparsable URI only prints the error and leaves intent null.
		try {
			intent = Intent.parseUri(intentUri, 0);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Uri getIconUri() {
		return themeIconUri(itemId, launchType);
	}

	/**
	 * The themed icon of the shortcut item with this id and user, as IconRequestHandler loads it.
	 */
	static Uri themeIconUri(int itemId, int launchType) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("sl");
		builder.authority("fenrelia.flower");
		builder.appendQueryParameter("id", String.valueOf(itemId));
		builder.appendQueryParameter("userId", String.valueOf(launchType));
		builder.path("shortcuts/theme");

		return builder.build();
	}
	/**
	 * Example: id 12 for user 10, not the current user, with original set gives
	 * shortcuts/12u10_original; user -1 or the current user adds no suffix, giving shortcuts/12.
	 */
	static String shortcutPath(int shortcutId, int userId, boolean original) {
		String result = "shortcuts/" + shortcutId;
		if ((userId != ActivityInfoList.getCurrentUserId())
				&& (userId != -1)) {
			result += ("" + "u" + userId);
		}
		if (original) {
			result += "_original";
		}
		return result;
	}

	public static Bitmap loadShortcutIcon(int shortcutId, boolean original) {
		// The item's user is needed for the file name; an unknown id returns null.
		DrawerItem item = AppContext.getDrawerManager().getItem(shortcutId);
		if (item != null) {
			int userId = item.launchType;
			return GeneralTools.loadBitmapFromFiles(AppContext.getInstance(), shortcutPath(shortcutId, userId, original));
		}
		return null;
	}

	public static boolean deleteShortcutFiles() {
		File file = new File(AppContext.getInstance().getFilesDir(), "shortcuts/");
		if(file.isDirectory())
		{
			boolean result = true;
			String[] children = file.list();
			// Files whose names contain _original are kept. Once one deletion fails the condition
			// short-circuits, so later files are left in place and false is returned.
			for(int i = 0; i<children.length; i++)
			{
				if (!children[i].contains("_original"))
					if (!result
							|| !(new File(file, children[i]).delete()))
						result = false;
			}
			return result;
		}
		else
			return file.delete();
	}

	/**
	 *
	 * @param id shortcut id
	 * @param userId user profile of the shortcut, added to the file name
	 * @param savePre also store the icon as the original one
	 * @return true on success
	 */
	public static boolean saveShortcutIcon(int id, int userId, Bitmap icon, boolean savePre) {
		// The original copy is written first and its result ignored; the return value reports only
		// the processed file.
		if (savePre) {
			GeneralTools.writeBitmapToFile(AppContext.getInstance(), shortcutPath(id, userId, true), icon);
		}
		return GeneralTools.writeBitmapToFile(AppContext.getInstance(), shortcutPath(id, userId, false), icon);
	}

	/**
	 * Deletes the processed icon file.
	 */
	@Override
	public void reloadIcon() {
		GeneralTools.deleteFilesSubdirectory(AppContext.getInstance(), shortcutPath(itemId, launchType, false));
	}


	/**
	 * Loads the stored icon; the original one if {@code preTheme}.
	 */
	@Override
	public Bitmap loadIcon(boolean preTheme) {
		return GeneralTools.loadBitmapFromFiles(AppContext.getInstance(), shortcutPath(itemId, launchType, preTheme));
	}

	@Override
	public boolean applyIcon(Bitmap icon) {
		return saveShortcutIcon(itemId, launchType, icon, false);
	}

	public Bitmap loadOriginalIcon() {
		return GeneralTools.loadBitmapFromFiles(AppContext.getInstance(), shortcutPath(itemId, launchType, true));
	}

	@Override
	public String toString() {
		return ShortcutItem.class.getName() + ": " + itemId + "- " + intent;
	}
}
