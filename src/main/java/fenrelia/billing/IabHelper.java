package fenrelia.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Helper for the Play Store's in-app billing v3: binds the billing service and checks that it
 * supports in-app items (startSetup), starts the buy intent of an item (launchPurchaseFlow) and
 * reads its result, verifying the purchase data against the app's public key
 * (handleActivityResult). Only one purchase flow runs at a time.
 */
public class IabHelper {
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    // The helper's own result codes; the service's codes are 0 and up
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    boolean setupDone;
    boolean disposed;
    boolean bound;
    Context context;
    IInAppBillingService service;
    ServiceConnection serviceConnection;
    OnPurchaseFinishedListener purchaseListener;

    private final String signatureBase64;
    private boolean asyncInProgress;
    private String asyncOperation = "";
    private int requestCode = -1;
    private String purchasingItemType;

    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    /**
     * Binds the billing service; the listener hears once, after the service has answered whether
     * in-app billing is supported, or right after this call when the service cannot be bound.
     */
    public void startSetup(OnSetupFinishedListener listener) {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        serviceConnection = new IabServiceConnection(this, listener);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        try {
            bound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e("IabHelper", "Binding the billing service failed", e);
            bound = false;
        }
        // Told on the main thread afterwards, as a bound service's answer is, so that the caller
        // can still attach its own listeners
        if (!bound && listener != null) {
            new Handler(Looper.getMainLooper()).post(new SetupFailureRunnable(listener,
                    new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.")));
        }
    }

    /**
     * Called by the service connection: checks in-app billing support and reports the setup.
     */
    void onServiceBound(IInAppBillingService billingService, OnSetupFinishedListener listener) {
        if (disposed) {
            return;
        }
        service = billingService;
        IabResult result;
        try {
            int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
            if (response != 0) {
                result = new IabResult(response, "Error checking for billing v3 support.");
            } else {
                setupDone = true;
                result = new IabResult(0, "Setup successful.");
            }
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
        }
        if (listener != null) {
            listener.onSetupFinished(result);
        }
    }

    /**
     * Asks the service for the buy intent of sku and starts it for a result with requestCode; the
     * result comes back through handleActivityResult. Errors before the intent is started go to
     * the listener straight away.
     *
     * @throws IllegalStateException when the setup is not done or another operation is running
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(),
                    sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response != 0) {
                Log.e("IabHelper", "Unable to buy item, error response: " + response);
                flagEndAsync();
                result = new IabResult(response, "Unable to buy item");
                if (listener != null) {
                    listener.onPurchaseFinished(result, null);
                }
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = ITEM_TYPE_INAPP;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                    new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e("IabHelper", "SendIntentException while launching purchase flow for sku " + sku, e);
            flagEndAsync();
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            if (listener != null) {
                listener.onPurchaseFinished(result, null);
            }
        } catch (RemoteException e) {
            Log.e("IabHelper", "RemoteException while launching purchase flow for sku " + sku, e);
            flagEndAsync();
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            if (listener != null) {
                listener.onPurchaseFinished(result, null);
            }
        }
    }

    /**
     * Reads the result of the purchase flow: returns false when requestCode is not the one of the
     * running flow, otherwise tells the purchase listener and returns true. A purchase counts only
     * when its data carries a valid signature of the app's key.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        checkSetupDone("handleActivityResult");
        flagEndAsync();
        OnPurchaseFinishedListener listener = purchaseListener;
        IabResult result;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
            if (listener != null) {
                listener.onPurchaseFinished(result, null);
            }
            return true;
        }
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        if (resultCode == Activity.RESULT_OK && responseCode == 0) {
            if (purchaseData == null || dataSignature == null) {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "IAB returned null purchaseData or dataSignature");
                if (listener != null) {
                    listener.onPurchaseFinished(result, null);
                }
                return true;
            }
            PurchaseInfo purchase;
            try {
                purchase = new PurchaseInfo(purchasingItemType, purchaseData, dataSignature);
            } catch (JSONException e) {
                Log.e("IabHelper", "Failed to parse purchase data.", e);
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                if (listener != null) {
                    listener.onPurchaseFinished(result, null);
                }
                return true;
            }
            if (!verifyPurchase(purchaseData, dataSignature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.productId);
                if (listener != null) {
                    listener.onPurchaseFinished(result, purchase);
                }
                return true;
            }
            if (listener != null) {
                listener.onPurchaseFinished(new IabResult(0, "Success"), purchase);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(responseCode, "Problem purchasing item.");
            if (listener != null) {
                listener.onPurchaseFinished(result, null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            if (listener != null) {
                listener.onPurchaseFinished(result, null);
            }
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            if (listener != null) {
                listener.onPurchaseFinished(result, null);
            }
        }
        return true;
    }

    /**
     * Ends the running operation, so that another one may start.
     */
    public void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    private void flagStartAsync(String operation) {
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * The RESPONSE_CODE of a service answer: 0 when it is absent, as the service leaves it out on
     * success.
     */
    static int getResponseCode(Bundle bundle) {
        Object o = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (o == null) {
            return 0;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        Log.e("IabHelper", "Unexpected type for RESPONSE_CODE: " + o.getClass().getName());
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * True when signature is a valid SHA1withRSA signature of signedData made with the key whose
     * public part was given to the constructor.
     */
    boolean verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.e("IabHelper", "Purchase verification failed: missing data or signature.");
            return false;
        }
        try {
            byte[] decodedKey = Base64.decode(signatureBase64, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("IabHelper", "Purchase verification failed", e);
            return false;
        }
    }
}
