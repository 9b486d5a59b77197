package fenrelia.billing;

/**
 * Receives Billing-related events notifications
 */
public interface BillingCallback {
    void onPurchased();
    void onPurchaseFailed();

    /**
     * Notify the result of the Billing setup
     *
     * @param result true if the setup was successful, false otherwise
     */
    void onSetupResult(boolean result);
}
