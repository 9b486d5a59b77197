/*
 * Applies a picked wallpaper-scroll mode. It saves scrollWgtMode, updates the summary when shown
 * from a PrefEngine, moves the current wallpaper offsets to match, then dismisses the dialog. The
 * summary step and the offset step are each skipped when the context is not the type it needs.
 */
package fenrelia.flower.preferences;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Method;

import fenrelia.compat.DialogBuilder;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;

final class ScrollWallpaperItemClickListener implements AdapterView.OnItemClickListener {
	final Context context;
	final boolean[] wallpaperFlags;
	final String[] sideLabels;
	final DialogBuilder callback;

	ScrollWallpaperItemClickListener(Context context,
			boolean[] wallpaperFlags, String[] sideLabels,
			DialogBuilder callback) {
		this.context = context;
		this.wallpaperFlags = wallpaperFlags;
		this.sideLabels = sideLabels;
		this.callback = callback;
	}

	public void onItemClick(AdapterView arg0, View itemView, int position,
			long itemId) {
		PrefsHelper.putBooleanPref(context, "scrollWgtMode",
				wallpaperFlags[position]);
		if (context instanceof PrefEngine) {
			PrefEngine act = (PrefEngine) context;
			act.findPreference("scrollWgtMode").setSummary(
					sideLabels[position]);
		}

		if (context instanceof Activity) {
			Activity act = (Activity) context;


			boolean lefthanded = PrefsHelper.getBooleanPref(act,
					"LeftHanded", false); // Get if we are in left handed mode

			// Instantiate wallpaper manager
			WallpaperManager wpM = WallpaperManager.getInstance(act);

			
			// Reads back the flag saved at the top of this method.
			boolean flag = (PrefsHelper.getBooleanPref(act,
					"scrollWgtMode", true));
			// Horizontal offset: with scroll mode on, left-handed mode gives 1 and right-handed
			// gives 0, pinning the wallpaper to one edge. With scroll mode off it is 0.5, the
			// center.
			float offset = flag ? (lefthanded ? 1 : 0) : 0.5f;
			// On API 17 and above in landscape only the offsets are set, centered vertically;
			// every other case goes through the branch below.
			if(GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1) 
					&& act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				wpM.setWallpaperOffsets(act.getWindow().getDecorView().getWindowToken(), offset, 0.5f);
			}else{
				try {
					// Apply the changing
					float voffset = act.getResources().getConfiguration().orientation == 
							Configuration.ORIENTATION_LANDSCAPE ? 0.5f : 0;
					
					
					
					// The vertical offset is 0.5 in landscape, which can only reach this branch
					// below API 17, and 0 in portrait.
					wpM.setWallpaperOffsets(act.getWindow().getDecorView()
							.getWindowToken(), 
							offset, 
							voffset);
					final Class<?> clazz = wpM.getClass();
					@SuppressWarnings("rawtypes")
					Class[] args = { Float.TYPE, Float.TYPE };
					// setWallpaperOffsetSteps is looked up by reflection with two float parameters
					// and called with the horizontal offset and 0. Any exception in this block is
					// ignored, so the dialog still closes.
					final Method m = clazz.getMethod("setWallpaperOffsetSteps",
							args);
					m.invoke(wpM, offset, 0);
					
					
				} catch (Exception E) {
				}
			}

		}
		callback.dismiss();
	}
}
