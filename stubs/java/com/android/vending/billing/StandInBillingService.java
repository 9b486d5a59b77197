// Stand-in for the Play Store's in-app billing v3 service (IInAppBillingService; no package registry
// serves it): the answers a Play Store would give to an app that owns nothing and whose purchases
// are not paid. Not a class of the Play Store.
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;


/**
 * Billing is supported (0); nothing is owned; a buy intent (0) opens {@link StandInPurchaseActivity},
 * which always comes back unpaid (user cancelled); consuming what is not owned answers 8 (item not
 * owned). The only way an item becomes owned is a test's own call to {@link #addOwnedItem}.
 */
public class StandInBillingService extends IInAppBillingService.Stub {
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    private final List<OwnedItem> owned = new LinkedList<OwnedItem>();

    /**
     * Makes the in-app item sku owned by packageName, with purchase token "inapp:PACKAGE:SKU".
     * For tests only.
     */
    public synchronized void addOwnedItem(String packageName, String sku) {
        owned.add(new OwnedItem(packageName, "inapp:" + packageName + ":" + sku));
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Log.i("StandInBilling", "Purchase of " + sku + " for " + packageName + " not paid (stand-in)");
        Context app = ActivityThread.currentApplication();
        Intent purchase = new Intent(app, StandInPurchaseActivity.class);
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Iterator<OwnedItem> it = owned.iterator();
        while (it.hasNext()) {
            OwnedItem item = it.next();
            if (item.packageName.equals(packageName) && item.token.equals(purchaseToken)) {
                it.remove();
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    /**
     * One owned in-app item.
     */
    static final class OwnedItem {
        final String packageName;
        final String token;

        OwnedItem(String packageName, String token) {
            this.packageName = packageName;
            this.token = token;
        }
    }
}
