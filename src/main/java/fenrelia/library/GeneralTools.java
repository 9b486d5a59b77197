package fenrelia.library;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import fenrelia.compat.ActivityInfoList;
import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;
import fenrelia.flower.RemoteConfig;
import fenrelia.smartdrawer.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A class of static method that can be useful in any Android project
 */
public final class GeneralTools {
	/**
	 * These flags are fixed once, when the class loads.
	 */
	public static final boolean isApi24 = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	public static final boolean isApi23 = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	public static final boolean isApi21 = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	public static final boolean isApi17 = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

	public static final boolean isEnabled = true;
	/**
	 * The status bar's settings panel can be opened (StatusBarManager.expandSettingsPanel, API 17).
	 */
	public static final boolean supportsTogglePanel = isApi17;

	/**
	 * Copies the "theme_font.ttf" asset of the given theme package into the app's private file "SystemFont".
	 *
	 * @return true if the font was copied, false otherwise
	 */
	public static boolean copyThemeFont(Context c, String themepackage) throws PackageManager.NameNotFoundException {
		// An unknown theme package throws here, before any file is opened, and the exception
		// reaches the caller.
		AssetManager am = c.getPackageManager().getResourcesForApplication(themepackage).getAssets();

		String fontname = "theme_font.ttf";
		String fontkey = "SystemFont";

		//Copy the TypeFace file to the app's local folder
		try {
			InputStream mf = am.open(fontname);
			try {
				FileOutputStream fos = c.openFileOutput(fontkey, Context.MODE_PRIVATE);
				try {
					byte[] buffer = new byte[1024];
					int length;
					while ((length = mf.read(buffer)) != -1) {
						fos.write(buffer, 0, length);
					}
				} finally {
					fos.close();
				}
			} finally {
				mf.close();
			}
		} catch (IOException | NullPointerException e) {
			Log.e("tool", "setFont: failed to copy asset file: " + fontname + " key " + fontkey, e.fillInStackTrace());
			//Remove the new file
			c.deleteFile(fontkey);
			return false;
		}
		return true;
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void animateBackgroundColor(View view, int oldColor, int newColor, long duration) {
		// ValueAnimator needs API 11. Older devices jump straight to the new color.
		if (!isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			view.setBackgroundColor(newColor);
			return;
		}

		// ArgbEvaluator blends each channel separately, and the animated value comes back as an
		// Integer.
		ValueAnimator colorFade = ValueAnimator.ofObject(new ArgbEvaluator(), oldColor, newColor);
		colorFade.setDuration(duration);
		colorFade.addUpdateListener(new AnimatedBackgroundListener(view));
		colorFade.start();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String stripAccents(String str, Pattern accentsPattern) {
		if (str == null) {
			return "";
		}

		// Normalizer needs API 9. Below it the string is returned unchanged and is not lowercased.
		if (isApiLevelAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
			str = str.toLowerCase();
			// NFKD splits an accented letter into its base letter and combining marks, for example
			// "é" into "e" plus U+0301. The caller's pattern then removes the marks.
			String normalized = Normalizer.normalize(str, Normalizer.Form.NFKD);
			return accentsPattern.matcher(normalized).replaceAll("");
		}

		return str;
	}

	public static void unzip(File src, File dest) throws IOException {
		ZipFile zipFile = new ZipFile(src);
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			try {
				// The separator appended to the canonical destination stops a sibling folder whose
				// name only starts with the destination name from passing the prefix test. Entries
				// such as "../x" resolve outside the destination and are skipped.
				File destFile = new File(dest, entry.getName());
				// Skip entries that would be written outside the destination folder
				if (!destFile.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
					continue;
				}
				// A folder entry is only created, and one that exists already is left as it is.
				if (entry.isDirectory()) {
					destFile.mkdirs();
				} else {
					if (!destFile.getParentFile().exists())
						destFile.getParentFile().mkdirs();
					InputStream in = zipFile.getInputStream(entry);
					try {
						BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(destFile));
						try {
							int len;
							byte[] buffer = new byte[8 * 1024];
							while (-1 != (len = in.read(buffer))) {
								out.write(buffer, 0, len);
							}
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
				}
			} catch (Exception e) {
				// A failing entry stops the extraction, and the caller gets the error.
				zipFile.close();
				throw new IOException("Unable to extract " + entry.getName(), e);
			}
		}
		zipFile.close();
	}

	public static boolean writeBitmapToFile(Context c, String fileName,
											Bitmap bmp) {
		File file = new File(c.getFilesDir(), fileName);

		FileOutputStream fOutputStream = null;
		try {
			// A null bitmap deletes any existing file and still counts as success.
			if (bmp == null) {
				file.delete();
			} else {
				file.getParentFile().mkdirs();
				fOutputStream = new FileOutputStream(file);

				// PNG is lossless, so the quality argument has no effect.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);

				fOutputStream.close();
			}
			return true;

		} catch (FileNotFoundException e) {
			Log.e("writeBitmapToFile", "Error", e.fillInStackTrace());
			return false;
		} catch (IOException e) {
			Log.e("writeBitmapToFile", "Error");
			return false;
		}

	}

	/**
	 * Backup files, databases and shared preferences of the application.
	 *
	 * @param context The current application context.
	 * @param targetFile The target file where backup should be stored.
	 */
	public static void backupAppData(Context context, File targetFile)
			throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(
				targetFile));
		try {
			// The parent of the files folder is the app data folder, where "files", "databases" and
			// "shared_prefs" sit side by side.
			File dataDir = context.getFilesDir().getParentFile();

			// Only these three folders are archived, and any that is missing is skipped.
			for (String dirName : new String[]{"files", "databases", "shared_prefs"}) {
				File directory = new File(dataDir, dirName);
				if (directory.exists() && directory.isDirectory()) {
					addDirectoryToZip(directory, dataDir, zos);
				}
			}
		} finally {
			zos.close();
		}
	}

	public static void addDirectoryToZip(File directory, File root,
										 ZipOutputStream zos) throws IOException {
		int BUFFER_SIZE = 8192;
		FileInputStream fis;

		File file[] = directory.listFiles();
		byte[] data = new byte[BUFFER_SIZE];
		int read;

		for (File f : file) {
			if (f.isDirectory())
				addDirectoryToZip(f, root, zos);
			else if (f.exists()) {
				fis = new FileInputStream(f);
				try {
					// Entry names are relative to root. With root "/data/data/pkg" and file
					// "/data/data/pkg/files/a.png" the name is "files/a.png"; the +1 drops the leading
					// separator.
					ZipEntry ze = new ZipEntry(f.getPath().substring(root.getPath().length() + 1));
					zos.putNextEntry(ze);

					while (-1 != (read = fis.read(data))) {
						zos.write(data, 0, read);
					}
				} finally {
					fis.close();
				}
			}
		}
	}

	/**
	 * Set the selectable background on the given view, according to current Android system
	 *
	 * @param view  The view or the layout
	 * @param round If true, set a borderless background
	 */

	public static void setSelectableBackground(View view, boolean round) {
		// The borderless attribute exists only from API 21. Older devices get the app's own
		// selector, and round is ignored there.
		if (isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			final int[] attrs
					= round ? new int[]{android.R.attr.selectableItemBackgroundBorderless} : new int[]{android.R.attr.selectableItemBackground};

			TypedArray ta;
			ta = view.getContext().obtainStyledAttributes(attrs);
			Drawable selectableItemBackground = ta.getDrawable(0);
			ta.recycle();

			view.setBackgroundDrawable(selectableItemBackground);
		} else
			view.setBackgroundResource(R.drawable.menu_list_selector);

	}

	public static boolean isNetworkConnected() {
		ConnectivityManager cm =
				(ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A null active network means there is no default network at all.
		if (activeNetwork == null)
			return false;

		return activeNetwork.isConnected();
	}

	public static void showConfirmDialog(Context context, String title, String message, Runnable event) {
		DialogBuilder dialog = new DialogBuilder(context);
		dialog.setTitle(title);
		dialog.setMessage(message);

		dialog.setPositiveButton(context.getString(android.R.string.yes), new ActionRunnableClickListener(dialog, event));
		dialog.setNegativeButton(context.getString(android.R.string.no), new ActionClickListener(dialog));
		dialog.show();
	}

	/**
	 * Check whatever current device supports a certain API level
	 *
	 * @param n the version code, from 1 to N
	 */
	public static boolean isApiLevelAtLeast(int n) {
		return android.os.Build.VERSION.SDK_INT >= n;
	}

	public static void runGarbageCollector() {
		Runtime garbageCollectionRuntime = Runtime.getRuntime();
		garbageCollectionRuntime.gc();
	}

	public static int withAlpha(float alpha, int color) {
		// Alpha is expected in [0, 1], and the cast truncates. For example, withAlpha(0.5f,
		// 0xFFFF0000) gives alpha 127 and returns 0x7FFF0000.
		int alphaInt = (int) (255 * alpha);

		// Reset any alpha present
		color = color & 0x00FFFFFF; // With a mask.

		// Merge with new alpha.
		int newColor = color | (alphaInt << 24);

		return newColor;
	}

	/**
	 * Return a Dialog Builder themed depending on the Android OS version
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static AlertDialog.Builder createDialogBuilder(Context context) {
		if (isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP))
			return new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		else if (isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB))
			return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		else
			return new AlertDialog.Builder(context);

	}

	public static boolean deleteFilesSubdirectory(Context context, String dirName) {
		File dir = new File(context.getFilesDir(), dirName);
		boolean deleteSuccess = true;

		if (dir.isDirectory()) {
			String[] entries = dir.list();
			// After the first failed delete, the remaining entries are left in place. The folder
			// itself is kept, and an empty folder returns true.
			for (String entry : entries) {
				if (deleteSuccess)
					if (new File(dir, entry).delete())
						deleteSuccess = true;
					else
						deleteSuccess = false;
			}
			return deleteSuccess;
		}

		// A path that is not a folder is deleted as a plain file. If nothing exists there, the
		// result is false.
		return dir.delete();
	}

	/**
	 * Delete a path from the filesystem
	 *
	 * @param filename path to file
	 */
	public static void deleteFileOrChildren(String filename) {
		File file = new File(filename);
		if (file.exists()) {
			if (file.isDirectory()) {
				// Only direct children are deleted, and the folder itself stays. A non-empty
				// subfolder fails to delete without any report.
				String[] children = file.list();
				if (children == null)
					return;

				for (String childName : children) {
					File child = new File(file, childName);
					child.delete();
				}
			} else
				file.delete();
		}
	}

	/**
	 * @param dp A value in dp (density independent pixels) unit.
	 * @return An int value to represent px equivalent to dp depending on device density
	 */
	public static int dpToPx(float dp) {
		// The system display metrics are used, not those of a context, and the result is
		// truncated. At density 1.5, 10dp gives 15px and 1.3dp gives 1px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * @param px A value in px
	 * @return An int value to represent dp equivalent to px depending on device density
	 */
	public static int pxToDp(int px) {
		// The result is truncated toward zero. At density 3, 100px gives 33dp.
		return (int) (px / Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Get a general-pourpose bitmap
	 *
	 * @param context  The context
	 * @param name     The name of this file inside the dir files
	 * @return a Bitmap, or null if the file does not exist
	 */

	public static Bitmap loadBitmapFromFiles(Context context, String name) {
		Bitmap ret = null;

		// The name may contain subfolders under the files folder. A file that cannot be decoded
		// also gives null.
		File temp = new File(context.getFilesDir() + File.separator + name);
		if (temp.exists())
			ret = BitmapFactory.decodeFile(temp.getAbsolutePath());

		return ret;
	}

	/**
	 * Method to set the fonts file
	 *
	 * @param context   The context
	 * @param fontkey   A key code (e.g. "SystemFont" or "ClockFont")
	 * @param externalfontfile The path to the external file to be copied
	 * @return false if the font could not be copied
	 */
	public static boolean setFontFile(Context context, String fontkey, String externalfontfile) {
		// A null path removes the stored font for this key.
		if (externalfontfile == null) {
			context.deleteFile(fontkey);
			return true;
		}
		try {
			InputStream mf = new FileInputStream(externalfontfile);
			try {
				FileOutputStream fos = context.openFileOutput(fontkey, Context.MODE_PRIVATE);
				try {
					byte[] buffer = new byte[1024];
					int length;
					while ((length = mf.read(buffer)) != -1) {
						fos.write(buffer, 0, length);
					}
				} finally {
					fos.close();
				}
			} finally {
				mf.close();
			}
		} catch (IOException e) {
			Log.e("tool", "setFont: failed to copy asset file: " + externalfontfile, e.fillInStackTrace());
			//Remove the new file
			context.deleteFile(fontkey);
			return false;
		}
		return true;
	}

	/**
	 * Return the name of the default home launcher
	 *
	 * @return a string containing the package name or null if no default home launcher was found
	 */
	public static String getDefaultHomePackage() {
		final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		final ResolveInfo resolveInfo = AppContext.getInstance().getPackageManager()
				.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		String currentHomePackage = null;
		try {
			// resolveActivity returns null when nothing handles HOME, and that case is turned into
			// a null result.
			currentHomePackage = resolveInfo.activityInfo.packageName;
		} catch (NullPointerException e) {
		}
		return currentHomePackage;
	}

	/**
	 * Retrieve an image from the resources of a foreign .apk package
	 *
	 * @param drawableName the drawable name
	 * @param expectedKey     Where to retrieve the package name to query
	 * @param context      The Context for the new app lookup
	 * @return a Drawable or null if the resource is not found
	 */

	public static Drawable loadDrawableFromPackage(String drawableName, String expectedKey, Context context) {
		Resources packageResources = null;
		int foundRes;
		// The preferences file is named after this package. When the key is absent, the drawable
		// is looked up in this app itself.
		String resourcePackageName = context.getSharedPreferences(
				context.getPackageName(),
				Context.MODE_PRIVATE)
				.getString(expectedKey, context.getPackageName());

		try {
			packageResources = context.getPackageManager().getResourcesForApplication(resourcePackageName);
			foundRes = packageResources.getIdentifier(drawableName, "drawable", resourcePackageName);
		} catch (Exception e) {
			foundRes = 0;
		}

		// getIdentifier returns 0 when no drawable has that name.
		if (foundRes > 0) {
			try {
				return packageResources.getDrawable(foundRes);
			} catch (Exception e) {

			}
		}

		return null;

	}

	public static Typeface loadTypefaceFromFile(Context context, String font_name) {
		if (context.getFileStreamPath(font_name).exists())
			return Typeface.createFromFile(context.getFileStreamPath(font_name));
		else
			return null;
	}

	public static Bitmap drawableToBitmap(Drawable drawable, int SIZE) {
		Bitmap b = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// The drawable is stretched to fill the square, so its aspect ratio is not kept.
		drawable.setBounds(0, 0, SIZE, SIZE);
		drawable.draw(c);
		return b;

	}

	/**
	 * Return the label of an installed application
	 *
	 * @param packageName  the package to look up
	 * @param defaultLabel returned when the package is not found
	 */
	public static String getAppLabel(Context context, String packageName, String defaultLabel) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return (String) (appInfo != null ? pm.getApplicationLabel(appInfo) : defaultLabel);
	}

	/**
	 * Return the bitmap behind a drawable, or draw it on a new bitmap
	 *
	 * @param defaultSize used for a dimension the drawable has no intrinsic size for
	 */
	public static Bitmap getBitmapFromDrawable(Drawable drawable, int defaultSize) {
		if (drawable == null)
			return null;

		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();

		// A state list is unwrapped only when its current state's drawable is a bitmap. Otherwise
		// it is drawn like any other drawable.
		if (drawable instanceof StateListDrawable) {
			Drawable current = drawable.getCurrent();
			if (current instanceof BitmapDrawable)
				return ((BitmapDrawable) current).getBitmap();
		}

		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// An intrinsic size of -1 means the drawable has none in that dimension, so defaultSize is
		// used for it alone. The bitmap can therefore be non-square.
		Bitmap b = Bitmap.createBitmap(width == -1 ? defaultSize : width,
				height != -1 ? height : defaultSize, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		if (drawable.getBounds().isEmpty())
			drawable.setBounds(0, 0, c.getWidth(), c.getHeight());
		drawable.draw(c);
		c.save();
		return b;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static String getUserCountry(Context context) {
		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			// Only a two-letter ISO code is accepted. The network country is read only when the
			// SIM gives none and the phone is not CDMA. Every other case, including an exception,
			// falls back to the default locale's country, which can be empty.
			if (simCountry != null && simCountry.length() == 2) { // SIM country
				return simCountry.toUpperCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA device
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network country
					return networkCountry.toUpperCase(Locale.US);
				}
			}
		} catch (Exception e) {
			Log.e("tool", "getUserCountry: error", e.fillInStackTrace());
		}

		return Locale.getDefault().getCountry();
	}


	public static String getFlavorCode(Context context) {

		String ret = "";

		// The free package gives "U" or "F" depending on the pro build flag, and the pro package
		// gives "P". Any other package starts from "", so an edition of 3 or 4 alone yields "X".
		if (context.getPackageName().equals("fenrelia.flowerfree")) {
			if (RemoteConfig.isProBuild()) {
				ret = "U";
			} else {
				ret = "F";
			}

		} else if (context.getPackageName().equals("fenrelia.flowerpro")) {
			ret = "P";
		}

		// add a letter for edition types 3 and 4
		 if(RemoteConfig.editionType == 3 || RemoteConfig.editionType == 4){
		 	ret += "X";
		 }

		return ret;
	}

	public static boolean copyStreamToFile(InputStream inputStream, String outputFile) {
		try {

			OutputStream out = new FileOutputStream(new File(outputFile));
			try {
				byte[] buffer = new byte[1024];
				int read;
				while ((read = inputStream.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
			return true;

		} catch (Exception e) {
			// The input stream is never closed here; the caller owns it.
			Log.e("tool", "inputStreamToFile: exception: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Wraps {@link #isPackageEnabledForUser(Context, String, int)} without a user id
	 *
	 * @param context     Any context (normally you should use the application context)
	 * @param packageName the name of the package to check for
	 * @return true if the package is found and enabled, false otherwise
	 */

	public static boolean isPackageEnabled2(Context context, String packageName) {
		return isPackageEnabledForUser(context, packageName, -1);
	}

	/**
	 * @param context     Any context (normally you should use the application context)
	 * @param packageName the name of the package to check for
	 * @param userId      The userId owner of this app
	 * @return true if the package is found and enabled, false otherwise
	 */

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean isPackageEnabledForUser(Context context, String packageName, int userId) {
		try {

			// A userId of -1, or a device below API 21 where LauncherApps is missing, falls back
			// to a plain package lookup. That lookup throws when the package is absent, which is
			// returned as false.
			if (userId == -1 || !isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
				context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
				return true;
			} else {
				LauncherApps ls = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
				return ls.isPackageEnabled(packageName, ActivityInfoList.findUserHandle(context, userId));

			}
		} catch (Exception e) {
			return false;
		}


	}


	/**
	 * Look for a "su" binary in the folders of the PATH environment variable
	 */
	public static boolean isDeviceRooted() {
		for (String path : System.getenv("PATH").split(":")) {
			if (new File(path, "su").exists()) {
				return true;
			}
		}
		return false;
	}

}
