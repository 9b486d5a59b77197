package fenrelia.flower.preferences;

import android.view.View;
import android.widget.ImageView;

import fenrelia.smartdrawer.R;

class SwitchToggleClickListener implements View.OnClickListener {

	final ThemeSelector selector;

	SwitchToggleClickListener(ThemeSelector themeSelector) {
		this.selector = themeSelector;
	}


	/**
	 * The switch image is found inside the clicked view. The icon and the premium filter follow
	 * the new state and are set before dirty flips.
	 */
	public void onClick(View v) {
		ImageView	switchView = v.findViewById(R.id.switchView);
		if(selector.dirty)	{
			switchView.setImageResource(R.drawable.emb_off);
			selector.adapter.setHidePremium(false);
		}
		else
		{
			switchView.setImageResource(R.drawable.emb_on);
			selector.adapter.setHidePremium(true);

		}
		selector.dirty = !selector.dirty;
	}
}
