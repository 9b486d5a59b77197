// Stand-in for the Play Store's purchase screen, the one that the BUY_INTENT of its in-app billing
// service opens. Not a class of the Play Store: no purchase can be made here.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Finishes at once as a user who backs out of the purchase: RESULT_CANCELED, response 1 (user
 * cancelled) and no purchase data.
 */
public class StandInPurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", StandInBillingService.RESULT_USER_CANCELED));
        finish();
    }
}
