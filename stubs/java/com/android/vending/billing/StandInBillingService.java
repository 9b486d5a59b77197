// Stand-in for the Play Store's in-app billing v3 service (IInAppBillingService; no package registry
// serves it): the answers a Play Store would give to an app that owns nothing and whose purchases
// are not paid. Not a class of the Play Store.
package com.android.vending.billing;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Billing is supported (0); nothing is owned; every buy intent comes back unpaid with response 1
 * (user cancelled); consuming what is not owned answers 8 (item not owned). The only way an item
 * becomes owned is a test's own call to {@link #addOwnedItem}; purchase data carries an empty
 * signature, since the stand-in holds no signing key.
 */
public class StandInBillingService extends IInAppBillingService.Stub {
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ITEM_NOT_OWNED = 8;
    static final String TYPE_INAPP = "inapp";

    private final List<OwnedItem> owned = new LinkedList<OwnedItem>();

    /**
     * Makes the in-app item sku owned by packageName, with purchase token "inapp:PACKAGE:SKU".
     * For tests only.
     */
    public synchronized void addOwnedItem(String packageName, String sku) {
        owned.add(new OwnedItem(packageName, sku, "inapp:" + packageName + ":" + sku));
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Log.i("StandInBilling", "Purchase of " + sku + " for " + packageName + " not paid (stand-in)");
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        if (TYPE_INAPP.equals(type)) {
            for (OwnedItem item : owned) {
                if (item.packageName.equals(packageName)) {
                    skus.add(item.sku);
                    data.add(item.purchaseData());
                    signatures.add("");
                }
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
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
        final String sku;
        final String token;
        final long purchaseTime;

        OwnedItem(String packageName, String sku, String token) {
            this.packageName = packageName;
            this.sku = sku;
            this.token = token;
            this.purchaseTime = System.currentTimeMillis();
        }

        /**
         * The purchase as the JSON text of INAPP_PURCHASE_DATA_LIST.
         */
        String purchaseData() {
            JSONObject json = new JSONObject();
            try {
                json.put("orderId", "stand-in." + token);
                json.put("packageName", packageName);
                json.put("productId", sku);
                json.put("purchaseTime", purchaseTime);
                json.put("purchaseState", 0);
                json.put("purchaseToken", token);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json.toString();
        }
    }
}
