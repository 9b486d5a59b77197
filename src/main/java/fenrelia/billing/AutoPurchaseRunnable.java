package fenrelia.billing;

/**
 * Tries again to start InAppBillingActivity's automatic purchase.
 */
class AutoPurchaseRunnable implements Runnable {
    final InAppBillingActivity activity;

    AutoPurchaseRunnable(InAppBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.autoPurchase();
    }
}
