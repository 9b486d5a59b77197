/*
 * Passes each billing event of the purchase screen's BillingManager to the matching
 * InAppBillingActivity method, unchanged.
 */
package fenrelia.billing;

/**
 * Hands the billing events of InAppBillingActivity's BillingManager on to the screen.
 */
class PurchaseScreenCallback implements BillingCallback {
    final InAppBillingActivity activity;

    PurchaseScreenCallback(InAppBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchased() {
        activity.onPurchased();
    }

    @Override
    public void onPurchaseFailed() {
        activity.onPurchaseFailed();
    }

    @Override
    public void onSetupResult(boolean result) {
        // True starts the purchase at once in automode; false shows that billing is unavailable.
        activity.onSetupResult(result);
    }
}
