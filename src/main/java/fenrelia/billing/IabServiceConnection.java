package fenrelia.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * IabHelper's connection to the billing service: on connect the helper checks billing support and
 * reports the setup to the listener; on disconnect it drops the service.
 */
class IabServiceConnection implements ServiceConnection {
    final IabHelper helper;
    final OnSetupFinishedListener listener;

    IabServiceConnection(IabHelper helper, OnSetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        helper.onServiceBound(IInAppBillingService.Stub.asInterface(binder), listener);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.service = null;
    }
}
