package fenrelia.billing;

import android.view.View;

/**
 * The "get pro" button of InAppBillingActivity: starts the purchase.
 */
class GetProClickListener implements View.OnClickListener {
    final InAppBillingActivity activity;

    GetProClickListener(InAppBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startPurchase();
    }
}
