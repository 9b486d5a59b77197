/*
 * Delivers a prepared setup result when run; IabHelper posts it to the main thread when binding
 * the service fails.
 */
package fenrelia.billing;

/**
 * Tells a setup listener that IabHelper's setup failed.
 */
class SetupFailureRunnable implements Runnable {
    final OnSetupFinishedListener listener;
    final IabResult result;

    SetupFailureRunnable(OnSetupFinishedListener listener, IabResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        listener.onSetupFinished(result);
    }
}
