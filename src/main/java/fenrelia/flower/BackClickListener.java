/*
 * Turns a click into a back press on the Activity that is the view's context.
 */
package fenrelia.flower;

import android.app.Activity;
import android.view.View;

final class BackClickListener implements View.OnClickListener {
	@Override
	public void onClick(View view) {
		((Activity )view.getContext()).onBackPressed();
	}

}
