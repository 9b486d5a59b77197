/*
 * Handles the end of a purchase flow started by BillingManager.startPurchase. A -1005 result with
 * the proposeDiscount resource enabled records the time and schedules a discount reminder. Any
 * non-zero result reports failure, while success on the pro product turns on premium state,
 * broadcasts the change and shows a welcome toast. Every call ends by logging a label for
 * manager.responseCode.
 */
package fenrelia.billing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import fenrelia.flower.Analytics;
import fenrelia.flower.AppContext;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

class PurchaseFinishedListener implements OnPurchaseFinishedListener {
    final BillingManager manager;

    PurchaseFinishedListener(BillingManager manager) {
        this.manager = manager;
    }


    @Override
    public void onPurchaseFinished(IabResult result, PurchaseInfo purchase) {
        String message = "onIabPurchaseFinished() called with: result = [" + result + "], purchase = [" + purchase + "]";

        // Setup is skipped once the alarmprmnotificati2 preference is true; that is the same
        // string scheduleDiscountReminder puts as the broadcast's extra.
        if (result.response == -1005 && AppContext.getInstance().getResources().getBoolean(R.bool.proposeDiscount)) {
            // user cancelled purchase
            if (!PrefsHelper.getBooleanPref(AppContext.getInstance(), "alarmprmnotificati2", false)) {
                long time = System.currentTimeMillis();
                // we have to setup a notification for this event
                SharedPreferences sp = AppContext.getInstance().getSharedPreferences(AppContext.getInstance().getPackageName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // BillingManager.isDiscountReminderDue measures the 3-to-7-day window from this
                // timestamp.
                editor.putLong("userCancelledPurchase2", time);
                editor.apply();
                BillingManager.scheduleDiscountReminder(BillingManager.DISCOUNT_THREESHOLD_1);
            }
        }

        // -1005 also lands here, so a cancellation both schedules the reminder and reports
        // failure.
        if (result.response != 0) {
            Log.e("InAppBillingActivity", result.message);
            Analytics.logActionEvent("conversionResult", "cancelled or error");
            // purchase failed
            if (manager.listener != null)
                manager.listener.onPurchaseFailed();
        } else if (purchase.productId.contains("fenrelia.inapp.smartdrawerpro")) {
        // contains, rather than equals, accepts any product id that holds the pro id as a
        // substring.
        AppContext.getInstance().prefs.initialized = true;
        PrefsHelper.putBooleanPref(AppContext.getInstance(), "cachedStatus", true);
        PrefsHelper.putBooleanPref(AppContext.getInstance(), "suggestedApps", false);
        // notifica agli altri componenti
        Intent smsReceivedIntent = new Intent("fenrelia.action.hasPremiumAccessChanged");
        // The same intent is sent both globally and through LocalBroadcastManager, so it reaches
        // receivers registered either way.
        smsReceivedIntent.putExtra("hasPremiumAccess", true);
        AppContext.getInstance().sendBroadcast(smsReceivedIntent);
        // HomeScreen's AppListReceiver listens on the local broadcasts
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(smsReceivedIntent);

        // display toast
        AppContext context = AppContext.getInstance();
        // With a null root, the inflated layout becomes the custom toast's content view without
        // parent layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_image, null);
        ((TextView) view.findViewById(R.id.toastLabel)).setText(R.string.welcomeToSLPro);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        Analytics.logActionEvent("conversionResult", "purchased");


            if (manager.listener != null)
                manager.listener.onPurchased();
        }

        String responseCode;
        // The label is built from manager.responseCode; e.g. 5 gives DEVELOPER_ERROR and 9 gives
        // UNEXPECTED ERROR 9.
        switch (manager.responseCode) {
            case 0:
                responseCode = "OK";
                break;
            case 1:
                responseCode = "USER_CANCELED";
                break;
            case 3:
                responseCode = "BILLING_UNAVAILABLE";
                break;
            case 4:
                responseCode = "ITEM_UNAVAILABLE";
                break;
            case 5:
                responseCode = "DEVELOPER_ERROR";
                break;
            case 6:
                responseCode = "ERROR";
                break;
            case 7:
                responseCode = "ITEM_ALREADY_OWNED";
                break;
            case 8:
                responseCode = "ITEM_NOT_OWNED";
                break;
            default:
                responseCode = "UNEXPECTED ERROR " + manager.responseCode;
        }
        Analytics.logEventParam("purchaseResult", "purchaseResult", responseCode);
    }
}
