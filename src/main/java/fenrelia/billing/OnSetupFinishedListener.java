package fenrelia.billing;

/**
 * Told once when {@link IabHelper#startSetup} has finished, whether billing can be used or not.
 */
interface OnSetupFinishedListener {
    void onSetupFinished(IabResult result);
}
