/*
 * Dismisses the rating dialog, reached through the submit listener, then WhatsWrongRunnable, then
 * its RatingBarListener owner.
 */
package fenrelia.flower.preferences;

import android.view.View;

class RatingDismissListener implements View.OnClickListener {
	final RatingSubmitListener owner;
	RatingDismissListener(RatingSubmitListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.owner.owner.dialog.dismiss();
	}
}
