/*
 * Forwards the IabHelper setup outcome to BillingManager's listener: true for response code 0 and
 * false for any other code. Nothing is reported if no listener is set.
 */
package fenrelia.billing;

class SetupFinishedListener implements OnSetupFinishedListener {
    final BillingManager manager;
    SetupFinishedListener(BillingManager manager) {this.manager = manager;}


    @Override
    public void onSetupFinished(IabResult result) {
        if (result.response != 0) {
            // Oh noes, there was a problem.
            String message = "In-app Billing setup failed: " + result;
            if (manager.listener != null)
                manager.listener.onSetupResult(false);
        } else {
            if (manager.listener != null)
                manager.listener.onSetupResult(true);

               }

               }

}
