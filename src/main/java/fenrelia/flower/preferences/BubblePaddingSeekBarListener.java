/*
 * Stores the bubble padding preference on every seek bar move, whether or not the user made the
 * move.
 */
package fenrelia.flower.preferences;

import android.widget.SeekBar;

import fenrelia.library.PrefsHelper;

class BubblePaddingSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private final BubbleEditorFragment host;

	BubblePaddingSeekBarListener(BubbleEditorFragment fragment) {
		this.host = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Padding is 40 minus progress: progress 0 gives 40, progress 20 gives 20, and progress
		// above 40 gives a negative value.
		PrefsHelper.putIntPref(host.getActivity(),
				"BubblePadding", 100 - (progress + 60));

	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
	}

}
