package fenrelia.flower.preferences;

import android.view.View;
import android.widget.RatingBar;

import fenrelia.smartdrawer.R;

class WhatsWrongRunnable implements Runnable {
	final RatingBarListener owner;
	final float threshold;
	final RatingBar bar;
	WhatsWrongRunnable(RatingBarListener owner, float threshold, RatingBar bar) {
		this.owner = owner;
		this.threshold = threshold;
		this.bar = bar;
	}

	@Override
	public void run() {
		// Ratings above 4 open the store page; 4 or less swaps the bar for the feedback form with a
		// Send button.
		if (threshold > 4) {
			owner.prefMain.openStore();
			owner.dialog.dismiss();
		} else {
			owner.dialog.setTitleRes(R.string.whatswrong);
			bar.setVisibility(View.GONE);
			View whatsWrong = owner.view.findViewById(R.id.whatswrong);
			whatsWrong.setVisibility(View.VISIBLE);
			owner.dialog.setPositiveButtonRes(R.string.send, new RatingSubmitListener(this, whatsWrong));
		}
	}
}
