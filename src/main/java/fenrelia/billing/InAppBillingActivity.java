package fenrelia.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import fenrelia.flower.Analytics;
import fenrelia.smartdrawer.R;

/**
 * Purchase screen of the pro version. It sets billing up through a BillingManager and starts the
 * purchase of the pro item when the user taps "get pro"; opened with the "automode" extra (from
 * the promo notification) it starts the purchase by itself as soon as billing is ready. A
 * completed purchase closes the screen with RESULT_OK; a failed or cancelled one is reported on
 * the screen, which stays open for another try. The "placement" extra, where the screen was
 * opened from, is logged.
 */
public class InAppBillingActivity extends Activity {
    BillingManager manager;
    boolean automode;
    TextView status;
    final Handler handler = new Handler();
    final Runnable autoPurchaseRunnable = new AutoPurchaseRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp_billing);
        status = findViewById(R.id.status_text);
        findViewById(R.id.getPro).setOnClickListener(new GetProClickListener(this));

        String placement = getIntent().getStringExtra("placement");
        automode = getIntent().getBooleanExtra("automode", false);
        Analytics.logEventParam("purchaseScreen", "placement", placement == null ? "none" : placement);

        manager = new BillingManager(this);
        manager.listener = new PurchaseScreenCallback(this);
    }

    /**
     * Called with the result of the billing setup: a failed setup is shown; a successful one
     * starts the purchase in automode.
     */
    void onSetupResult(boolean ok) {
        if (!ok) {
            status.setText(R.string.billing_unavailable);
        } else if (automode) {
            autoPurchase();
        }
    }

    /**
     * Starts the purchase once the manager's own connection to the billing service is up too (it
     * connects right after the setup's), checking again shortly until then.
     */
    void autoPurchase() {
        if (isFinishing()) {
            return;
        }
        if (manager.responseCode == -1) {
            handler.postDelayed(autoPurchaseRunnable, 200);
            return;
        }
        startPurchase();
    }

    void startPurchase() {
        status.setText("");
        manager.startPurchase();
    }

    void onPurchased() {
        setResult(RESULT_OK);
        finish();
    }

    void onPurchaseFailed() {
        status.setText(R.string.purchase_not_completed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (manager == null || !manager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(autoPurchaseRunnable);
        if (manager != null) {
            manager.dispose();
        }
        super.onDestroy();
    }
}
