/*
 * Live preview for an icon size seek bar. Each move resizes a sample icon and its label, then
 * shows the size in dp and as a percentage of 48dp. The layout params passed to the constructor
 * are changed in place and set back on the views.
 */
package fenrelia.flower.preferences;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import fenrelia.library.GeneralTools;

final class IconSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final ViewGroup.LayoutParams iconParams;
	final ViewGroup.LayoutParams labelParams;
	final TextView label;
	final ImageView icon;
	final TextView sizeText;

	IconSizeSeekBarListener(ViewGroup.LayoutParams iconParams, ViewGroup.LayoutParams labelParams,
			TextView label, ImageView icon, TextView sizeText) {
		this.iconParams = iconParams;
		this.labelParams = labelParams;
		this.label = label;
		this.icon = icon;
		this.sizeText = sizeText;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Each step adds 8dp to a 24dp base, so progress 3 gives 48dp.
		iconParams.width = GeneralTools.dpToPx(24 + progress * 8);
		iconParams.height = GeneralTools.dpToPx(24 + progress * 8);
		// The label is kept 16dp wider than the icon.
		labelParams.width = iconParams.width + GeneralTools.dpToPx(16);
		// Converts the height back to dp as a percentage of 48dp: 48dp gives 100 and 24dp gives
		// 50.
		int percentage = (int) (GeneralTools.pxToDp(iconParams.height)
				/ 48f * 100f);
		// Text size moves halfway between 13 and 13 times the percentage: 100% gives 13 and 50%
		// gives 9.75.
		label.setTextSize(13 * (1 + percentage / 100f) / 2);
		icon.setLayoutParams(iconParams);
		label.setLayoutParams(labelParams);
		sizeText.setText(GeneralTools.pxToDp(iconParams.height) + "dp ("
				+ percentage + "%)");
		Log.e("Seekbar", "p: " + progress + " h:" + iconParams.height);
	}

	public void onStartTrackingTouch(SeekBar arg0) {

	}

	public void onStopTrackingTouch(SeekBar arg0) {

	}

}
