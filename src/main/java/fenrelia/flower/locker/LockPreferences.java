/*
 * Lock-screen settings screen. onCreate inflates the preference XML, darkens the window and fills
 * summaries and checkboxes from stored values. onPreferenceTreeClick opens choice dialogs or the
 * system lock settings for the matching keys. onActivityResult receives a picked image, either as
 * an inline bitmap (request 16) or as a gallery URI (request 17). It centre-crops that image to
 * 9:16, scales it into a 1080×1920 bitmap saved as "LockScreenBackground", and then writes a new
 * random value under the same preference key.
 */
package fenrelia.flower.locker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import fenrelia.flower.RemoteConfig;
import fenrelia.flower.WindowHelper;
import fenrelia.flower.preferences.GridDialog;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

@SuppressWarnings("deprecation")
public class LockPreferences extends PreferenceActivity {
	/**
	 * Static and reassigned in onCreate for edition type 1, so the new prefix stays in place for
	 * the rest of the process.
	 */
	static String MARKET_URL_PREFIX = "market://details?id=";

	public void setupPreferences() {
		int a = PrefsHelper.getIntPref(this, "LockStatusBarVisibility", 0);
		boolean api24 = GeneralTools.isApi24;
		int whichStatusBar = 0;

		try {
			// Maps the stored value to a summary index in statusbaroptions: 0 stays 0, 1 shows
			// entry 2, and 2 shows entry 1. Any other stored value keeps index 0.
			int[] conversion = { 0, 2, 1 };

			switch (a) {
			case 0:
				whichStatusBar = conversion[0];
				break;
			case 1:
				whichStatusBar = conversion[1];
				break;
			case 2:
				whichStatusBar = conversion[2];
				break;
			}
		} catch (Exception e) {

		}
		String[] option = getResources().getStringArray(R.array.statusbaroptions);
		findPreference("LockStatusBarVisibility").setSummary(option[whichStatusBar]);

		//
		// LOCK SHORTCUTS SUMMARY SETUP
		//
		int secondaryShortcutVal = PrefsHelper.getIntPref(this, "secondaryShortcut", 0);
		String[] option5 = { getString(R.string.none) + "", getString(R.string.act_photo), getString(R.string.act_message),
				getString(R.string.act_dial), };
		Preference pref = (Preference) findPreference("secondaryShortcut");
		// The stored value is looked up among the tags -1 to 2, which line up position by position
		// with option5. Tag 0, for example, pairs with act_photo.
		int icon = GridDialog.indexOf(new int[] { -1, 0, 1, 2 }, secondaryShortcutVal);
		pref.setSummary(option5[icon]);

		CheckBoxPreference hapticFeedback = (CheckBoxPreference) findPreference("hapticFeedback");
		hapticFeedback.setChecked(PrefsHelper.getBooleanPref(this, "hapticFeedback", true));
		hapticFeedback.setOnPreferenceChangeListener(new HapticFeedbackChangeListener(this));

		CheckBoxPreference notificationStatus = (CheckBoxPreference) findPreference("notificationsStatus");
		boolean packageInstalled = GeneralTools.isPackageEnabled2(this, "fenrelia.smartlauncher.notifier");
		// Shown as checked only when the stored flag is true and the notifier package is reported
		// enabled. The listener is also handed that package state.
		notificationStatus.setChecked(PrefsHelper.getBooleanPref(this, "notificationsStatus", true) && packageInstalled);
		notificationStatus.setOnPreferenceChangeListener(new NotificationsChangeListener(this, packageInstalled));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap = null;
		// Request 16 carries the image as a Bitmap extra named "data". Request 17 carries a
		// content URI, which is resolved to a file path through the MediaStore DATA column and
		// decoded from disk. Any other request code, or a null intent, leaves nothing to save.
		switch (requestCode) {
		case 16:
			if (data == null)
				return;
			bitmap = (Bitmap) data.getParcelableExtra("data");
			break;
		case 17:
			if (data == null)
				return;
			Cursor cursor;
			int column_index;
			String picturePath = "";
			Uri selectedImage = data.getData();

			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			cursor = managedQuery(selectedImage, filePathColumn, null, null, null);
			column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			picturePath = cursor.getString(column_index);
			System.out.println("Image Path : " + picturePath);
			bitmap = BitmapFactory.decodeFile(picturePath);
			
			break;
		}

		// Returns before anything is written, so a failed pick or decode leaves the old background
		// and its preference as they were.
		if (bitmap == null)
			return;

		Log.e("LockPreferences", "Wall " + bitmap.getHeight() + "/" + bitmap.getWidth());
		try {
			System.gc();
			Bitmap wallpaper = null;
			try {
				// The target is always 1080×1920, whatever the screen. If ARGB_8888 cannot be
				// allocated, RGB_565 (2 bytes per pixel instead of 4) is tried before the toast.
				wallpaper = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e1) {
				try {
					wallpaper = Bitmap.createBitmap(1080, 1920, Bitmap.Config.RGB_565);
				} catch (OutOfMemoryError e2) {
					Toast.makeText(this, "This wallpaper is too large for this device", Toast.LENGTH_SHORT)
							.show();
				}
			}
			if (wallpaper != null) {
				Canvas canvas = new Canvas(wallpaper);

				// Crop the source to the 9:16 aspect ratio of the target
				int wallWidth = (int) (bitmap.getHeight() * .5625f);
				int wallHeight = bitmap.getHeight();
				// Width is first derived from the full height, and if the source is too narrow,
				// height is derived from the full width instead. Example: for 1000×4000, 4000 ×
				// 0.5625 = 2250 > 1000, so the crop is 1000×1777, offset (4000 − 1777) / 2 = 1111
				// from the top.
				if (wallWidth > bitmap.getWidth()) {
					wallWidth = bitmap.getWidth();
					wallHeight = (int) (bitmap.getWidth() / .5625f);
				}

				// Draws the centred crop scaled into the whole target. For example, a 3000×4000
				// source gives a 2250×4000 crop starting 375 px from the left.
				canvas.drawBitmap(
						bitmap,
						new Rect((int) ((bitmap.getWidth() - wallWidth) / 2), (int) ((bitmap.getHeight() - wallHeight) / 2),
								(int) (((bitmap.getWidth() - wallWidth) / 2) + wallWidth), (int) (((bitmap.getHeight() - wallHeight) / 2) + wallHeight)),
						new Rect(0, 0, 1080, 1920), null);
				
				GeneralTools.writeBitmapToFile(this, "LockScreenBackground", wallpaper);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Stores a fresh random number under the key, so the preference value changes on each save
		// even though the file name stays the same.
		SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
		editor.putString("LockScreenBackground", "" + Math.random() * 1000000);
		editor.apply();
	}

	@SuppressLint("NewApi")
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// From API 17, the grandparent of the preference list is set to fit system windows, so
		// that container gets padding for the system bars.
		if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
			View content = findViewById(android.R.id.list);
			if (content != null) {
				View mbottomBar = (View) content.getParent();
				if (mbottomBar != null) {
					mbottomBar = (View) mbottomBar.getParent();
					mbottomBar.setFitsSystemWindows(true);
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_buildin_lockscreen);

		getWindow().getDecorView().setBackgroundColor(0x88000000);
		WindowHelper.applyWindowInsets(getWindow(), getWindow().getDecorView(), getWindow().getDecorView());

		// Must run after addPreferencesFromResource, because it finds preferences by key and uses
		// the results directly.
		setupPreferences();
		
		if (RemoteConfig.editionType == 1)
			MARKET_URL_PREFIX = "http://www.amazon.com/gp/mas/dl/android?p=";
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
		switch (preference.getKey()) {
		case "LockStatusBarVisibility":
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.statusBarTitle));

			int current = PrefsHelper.getIntPref(this, "LockStatusBarVisibility", 0);

			String[] list;
			// Two entries, with the stored value used directly as the checked position.
			list = new String[] { getString(R.string.alwaysvisible), getString(R.string.nevervisible), };

			builder.setSingleChoiceItems(list, current, new StatusBarChoiceListener(this));

			builder.show();
			break;

		case "secondaryShortcut":
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.lockscreenShortcut);

			current = PrefsHelper.getIntPref(this, "secondaryShortcut", 0);

			list = new String[] { getString(R.string.none), getString(R.string.act_photo), getString(R.string.act_message),
					getString(R.string.act_dial), };

			// Same tag order as the summary in setupPreferences; the listener is handed these tags
			// together with the dialog's choice.
			int[] tags = new int[] { -1, 0, 1, 2 };

			builder.setSingleChoiceItems(list, GridDialog.indexOf(tags, current), new SecondaryShortcutChoiceListener(
					this, tags));

			builder.show();
			break;

		case "disableSystemLockScreen":
			try {
				// Opens the system lock-type chooser by explicit component. If that activity does
				// not exist, startActivity throws and the toast reports the failure; otherwise
				// LockChooserOpener runs one second later through the decor view.
				Intent lockScreen = new Intent().setClassName("com.android.settings", "com.android.settings.ChooseLockGeneric");
				startActivity(lockScreen);
				getWindow().getDecorView().postDelayed(new LockChooserOpener(this), 1000);
			} catch (Exception e) {
				Toast.makeText(this, R.string.disableLockscreenToastFailed, Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			break;
		}

		// Returns true for every key, so the click counts as handled even for keys with no case
		// above.
		return true;
	}
}
