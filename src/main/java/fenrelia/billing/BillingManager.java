/*
 * Wraps in-app billing for one Activity. The constructor starts IabHelper setup and binds the Play
 * billing service, and startPurchase launches the purchase flow once responseCode has left -1;
 * PurchaseFinishedListener then reports the outcome to listener. The static helpers read the
 * cancel timestamp that PurchaseFinishedListener stores and schedule the broadcast that reminds
 * the user of a discount. dispose is meant to be called when the Activity goes away: it unbinds
 * both service connections and clears IabHelper's state.
 */
package fenrelia.billing;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import fenrelia.flower.AppContext;
import fenrelia.flower.RemoteConfig;
import fenrelia.library.GeneralTools;

import java.util.Random;

public class BillingManager {
    private Activity activity;
    /**
     * Set from the bound binder by BinderConnectTask and null until then, which makes
     * consumeTestPurchase return -1 before binding completes.
     */
    IInAppBillingService service;
    /**
     * -1 means not ready, and in the shown code only BinderConnectTask changes it, to 0.
     * startPurchase branches on it, and PurchaseFinishedListener logs it as a label.
     */
    int responseCode = -1;
    private IabHelper iabHelper;
    /**
     * Optional receiver of setup and purchase outcomes, checked for null before every use.
     */
    BillingCallback listener;

    /**
     * The same instance goes to bindService in the constructor and to unbindService in dispose,
     * since unbinding needs the connection that was bound.
     */
    private ServiceConnection serviceConnection = new BillingServiceConnection(this);

    public BillingManager(Activity activity) {
        this.activity = activity;
        iabHelper = new IabHelper(activity, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArHDcnCEgYqGPN1dAAvKA" +
                "1yjJg9e8MGGZ/H5vsVfa7UL3VBkdgo9adRB0K6vSRH0OLbeV+ae+cDS5If5EvVvRQqwbHh5P" +
                "OlFVN1QW5IQj8TbEti8hSekGH/DIUkbe/0GcftMo41S9EayY2yl6iTqPHUnxqdKABRlYYTP/" +
                "LIMpFrF8Mba3w1iRrUyoYvBZo7Zzt821yqMPzcPEHhzCM79hr/qcFWwfHs1GVdX5v5jrD7J1" +
                "rEjmK/ip3e2m+WW1wmPmYI5RVtCeVRsuYJoSMpk60EnmDCKeZqPASTIJY7fNz8xauG+8IjSk" +
                "5q5F0vcd2kG/bIq+SOjp2DQYEV8E+HSMbQIDAQAB");

        // SetupFinishedListener forwards the result to listener, so it is reported only if
        // listener has been assigned by the time setup finishes.
        iabHelper.startSetup(new SetupFinishedListener(this));

        Intent mIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package restricts the bind to the Play Store's billing service, and
        // BIND_AUTO_CREATE starts that service if it is not running.
        mIntent.setPackage("com.android.vending");
        activity.bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Java runs field initializers before the constructor body, so this listener exists before any
     * purchase can start, despite its position.
     */
    private OnPurchaseFinishedListener purchaseListener = new PurchaseFinishedListener(this);


    /**
     * time is an offset from now in milliseconds. A random request code makes each PendingIntent
     * distinct, so a new alarm does not replace an earlier one, and RTC alarms do not wake the
     * device.
     */
    public static void scheduleDiscountReminder(long time) {
        AlarmManager alarmManager = ((AlarmManager) AppContext.getInstance().getSystemService(Context.ALARM_SERVICE));
        Intent i = new Intent("fenrelia.smartlauncher.private");
        i.putExtra("key", "alarmprmnotificati2");
        PendingIntent pi = PendingIntent.getBroadcast(AppContext.getInstance(), new Random().nextInt(), i, 0);
        // INEXACT ALARM
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + time, pi);
    }

    /**
     * 1000*60*60*24*3 = 259,200,000 ms, and the 7-day bound is 604,800,000 ms; both still fit int
     * arithmetic.
     */
    public static final long DISCOUNT_THREESHOLD_1 = 1000 * 60 * 60 * 24 * 3;
    public static final long DISCOUNT_THREESHOLD_2 = 1000 * 60 * 60 * 24 * 7;

    /**
     * Check if the user cancelled a purchase and the time passed since then lies between the threesholds
     */
    public static boolean isDiscountReminderDue() {
        if(RemoteConfig.isProBuild())
            return false;

        final Context context = AppContext.getInstance();
        final SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        long cancelledPurchaseTimestamp = sp.getLong("userCancelledPurchase2", 0);
        // 0 is the default when no cancellation has been stored.
        if(cancelledPurchaseTimestamp == 0)
            return false;

        long timePassed = System.currentTimeMillis() - cancelledPurchaseTimestamp;

        // Both bounds are exclusive: a cancellation 5 days ago gives true, while one 2 days or 8
        // days ago gives false.
        return (timePassed > DISCOUNT_THREESHOLD_1 && timePassed < DISCOUNT_THREESHOLD_2);
    }

    /**
     * Consumes the static test product so it can be bought again, returning the service's response
     * code. Any exception, including a null service before binding, yields -1.
     */
    public int consumeTestPurchase(Context context) {
        String token = "inapp:" + context.getPackageName() + ":android.test.purchased";
        try {
            return service.consumePurchase(3, context.getPackageName(), token);
        } catch (Exception ex) {
            Log.e("InAppBillingActivity", "Consume purchase android.test.purchased failed", ex.fillInStackTrace());
            return -1;
        }
    }

    /**
     * Must be fed from the Activity's onActivityResult so IabHelper can finish the flow started
     * with request code 10001; returns whatever the helper reports.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void dispose() {
        try {
            // unbindService throws when the connection is not bound, so that error is only logged.
            activity.unbindService(serviceConnection);
        } catch (Exception ex) {
            Log.e("InAppBillingActivity", "the same old bug", ex.fillInStackTrace());
        }


        /*
         * dispose
         */

        IabHelper helper = iabHelper;
        // Tears IabHelper down by hand. Its own connection is unbound only if a context is still
        // held and bound is set; then every reference is dropped and the helper is marked
        // disposed.
        helper.setupDone = false;
        ServiceConnection mServiceConn = helper.serviceConnection;
        if (mServiceConn != null) {
            Context mContext = helper.context;
            if (mContext != null && helper.bound) {
                mContext.unbindService(mServiceConn);
            }
        }
        helper.disposed = true;
        helper.context = null;
        helper.serviceConnection = null;
        helper.service = null;
        helper.purchaseListener = null;
    }


    public void startPurchase() {
        // The billing service binding has not completed yet, so nothing is attempted.
        if (responseCode == -1) {
            Log.e("InAppBillingActivity", "We're not ready yet!");
        } else {
            switch (responseCode) {
                case 0: // all good
                case 4:
                case 6: {
                    try {
                        if (iabHelper != null)
                            iabHelper.flagEndAsync();
                        // 10001 is the request code the result must carry back through
                        // handleActivityResult. When the launch succeeds the method returns here,
                        // skipping the error toasts below.
                        iabHelper.launchPurchaseFlow(activity,
                                "fenrelia.inapp.smartdrawerpro",
                                10001, purchaseListener, "mypurchasetoken");
                        return;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.e("InAppBillingActivity", e.getMessage(), e.fillInStackTrace());
                        // The toast text is chosen by checking the Play Store package with
                        // GeneralTools.isPackageEnabled2.
                        if (!GeneralTools.isPackageEnabled2(activity, "com.android.vending"))
                            Toast.makeText(activity, "Impossible to complete the purchase. " +
                                    "Play Store not installed.", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(activity, "Impossible to complete the purchase. " +
                                    "Please retry later.", Toast.LENGTH_SHORT).show();
                    }

                }
                // a failed launch goes on with the error below
                case 102:
                    Toast.makeText(activity, "Impossible to complete the purchase. This app package cannot be verified.", Toast.LENGTH_SHORT).show();
                    if (listener != null)
                        listener.onPurchaseFailed();
                    break;
                case 3: // Play Store Problem
                    Toast.makeText(activity, "Impossible to complete the purchase. Play Store not ready", Toast.LENGTH_SHORT).show();
                    if (listener != null)
                        listener.onPurchaseFailed();
                    break;
                case 5: // developer error
                    Toast.makeText(activity, "Impossible to complete the purchase. Package not verified", Toast.LENGTH_SHORT).show();
                    if (listener != null)
                        listener.onPurchaseFailed();
                    break;
                default: // other error
                    // Any unlisted code, e.g. 7, is shown by number.
                    Toast.makeText(activity, "Impossible to complete the purchase. Error code " + responseCode + ". Retry later.", Toast.LENGTH_SHORT).show();
                    if (listener != null)
                        listener.onPurchaseFailed();

            }

        }

    }


}
