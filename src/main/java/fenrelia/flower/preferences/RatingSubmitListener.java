/*
 * Send handler of the rating feedback form. It reads three rating bars and logs them as one
 * "ratingResult" analytics event. It then swaps the form for the thanks view and turns the
 * positive button into OK.
 */
package fenrelia.flower.preferences;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import fenrelia.flower.Analytics;
import fenrelia.smartdrawer.R;

class RatingSubmitListener implements View.OnClickListener {
	final WhatsWrongRunnable owner;
	final View view;
	RatingSubmitListener(WhatsWrongRunnable owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		owner.owner.dialog.hideTitle();
		float ratingPerformance = ((RatingBar) view.findViewById(R.id.ratingBarPerformance))
				.getRating();
		float ratingDesign = ((RatingBar) view.findViewById(R.id.ratingBarDesign)).getRating();
		float ratingCustomization = ((RatingBar) view.findViewById(R.id.ratingBarCustomization))
				.getRating();
		// Logged only when all three ratings are above zero; for example 4, 3, 0 logs nothing, yet
		// the thanks view still appears.
		if (ratingPerformance > 0 && ratingDesign > 0 && ratingCustomization > 0) {
			Bundle bundle = new Bundle();
			bundle.putFloat("performance", ratingPerformance);
			bundle.putFloat("design", ratingDesign);
			bundle.putFloat("customization", ratingCustomization);
			Analytics.logEventWithBundle("ratingResult", bundle);
		}
		view.setVisibility(View.GONE);
		owner.owner.view.findViewById(R.id.thanks).setVisibility(View.VISIBLE);
		owner.owner.dialog.hideNegativeButton();
		// The new OK listener closes the dialog through RatingDismissListener.
		owner.owner.dialog.setPositiveButtonRes(android.R.string.ok, new RatingDismissListener(this));
	}
}
