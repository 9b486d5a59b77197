package fenrelia.billing;

/**
 * Told when a purchase flow started by {@link IabHelper#launchPurchaseFlow} ends; purchase is
 * null unless the result is a success.
 */
interface OnPurchaseFinishedListener {
    void onPurchaseFinished(IabResult result, PurchaseInfo purchase);
}
