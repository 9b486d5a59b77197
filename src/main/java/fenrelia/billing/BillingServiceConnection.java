package fenrelia.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * BillingManager's own connection to the Play Store billing service: once bound, the binder is
 * turned into the service interface by a BinderConnectTask, which also marks the manager ready.
 */
class BillingServiceConnection implements ServiceConnection {
    final BillingManager manager;

    BillingServiceConnection(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        new BinderConnectTask(manager, binder).execute();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        manager.service = null;
    }
}
