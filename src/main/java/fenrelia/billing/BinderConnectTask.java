/*
 * Background task that wraps the service binder in the billing interface and sets responseCode to
 * 0, the value startPurchase waits for before launching a purchase.
 */
package fenrelia.billing;

import android.os.AsyncTask;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class BinderConnectTask extends AsyncTask {
    final BillingManager manager;
    IBinder binder;

    BinderConnectTask(BillingManager manager, IBinder binder) {this.manager = manager;this.binder = binder;}

    @Override
    protected Object doInBackground(Object[] objects) {
        manager.service = IInAppBillingService.Stub.asInterface(binder);
        manager.responseCode = 0;
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
    }

}
