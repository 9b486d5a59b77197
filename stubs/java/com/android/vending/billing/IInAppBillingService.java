// Stand-in for the Play Store's in-app billing v3 AIDL interface IInAppBillingService (generated
// from IInAppBillingService.aidl, which no package registry serves). Written from the project's
// callers; not the AIDL file or its generated code. There is no Proxy: binders that are not a
// local implementation are answered by StandInBillingService.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The Play Store's in-app billing service, as the app calls it: support check, buy intent, owned
 * purchases and consumption. Response codes: 0 OK, 1 user cancelled, 8 item not owned.
 */
public interface IInAppBillingService extends IInterface {
    /**
     * 0 when billing of the given item type ("inapp" or "subs") works for the package.
     */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /**
     * A Bundle with RESPONSE_CODE and, when it is 0, a BUY_INTENT PendingIntent.
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /**
     * Consumes the owned purchase with this token; 0 on success.
     */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /**
     * Base of a local implementation of the service, attached to its own Binder.
     */
    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The implementation behind the binder when it is a local one; for any other binder
         * (null included) the stand-in's own answers, a new {@link StandInBillingService}.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder != null) {
                IInterface local = binder.queryLocalInterface(DESCRIPTOR);
                if (local instanceof IInAppBillingService) {
                    return (IInAppBillingService) local;
                }
            }
            return new StandInBillingService();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
