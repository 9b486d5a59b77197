/*
 * Exercises the pro purchase of the settings screen under Robolectric, with the Play billing bind
 * intent answered by a StandInBillingService. start opens a new launcher process, registers that
 * service for the bind, builds PrefMain and settles it, so both tests begin with billing already
 * bound. The first test walks the whole buy path: the full-version button, the recorded intent
 * sender, the purchase screen it starts, and that screen's result fed back into PrefMain; it then
 * expects one reminder alarm and pro still locked. The second hands PurchaseFinishedListener a
 * successful purchase itself and expects PrefMain and an open HomeScreen both to show pro.
 */
package fenrelia.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.android.vending.billing.StandInBillingService;
import com.android.vending.billing.StandInPurchaseActivity;
import fenrelia.flower.AppContext;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.Launch;
import fenrelia.flower.LauncherState;
import fenrelia.flower.RemoteConfig;
import fenrelia.flower.preferences.PrefEngine;
import fenrelia.flower.preferences.PrefMain;
import fenrelia.smartdrawer.R;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Billing and the pro lock, with the Play billing stand-in bound as the Play Store's service. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * One service object per test instance; Robolectric returns it to a bindService whose Intent
     * matches the bind Intent registered in start.
     */
    private final StandInBillingService play = new StandInBillingService();
    private PrefMain main;

    @Before
    public void start() throws Exception {
        Launch.newProcess();
        AppContext.getInstance().prefs = LauncherState.getInstance(); // as AppContext.onCreate in a new process
        // The action and the package together make up the Intent the service is registered under,
        // so both must match what the app binds with, or play is never reached.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), play);
        // PrefMain is built only after the registration, since its setup binds billing; settling
        // afterwards runs the work that setup queued before any test step.
        main = Robolectric.buildActivity(PrefMain.class).setup().get();
        Launch.settle(null);
    }

    /** The PRO badge a ProPreference row puts in its widget frame. */
    private static View proBadge(PrefEngine engine, String key) {
        // Rows are read through the adapter rather than the ListView's children, so the row is
        // found even if it is not laid out; getView with a null convert view builds a fresh row.
        ListView list = engine.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                ViewGroup frame = list.getAdapter().getView(i, null, list).findViewById(android.R.id.widget_frame);
                // An empty widget frame means the row shows no badge and yields null, which the
                // caller's assertNotNull catches; a key absent from the list fails at once with
                // its own message instead.
                return frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
            }
        }
        throw new AssertionError(key + " is not listed");
    }

    @Test
    public void theUnpaidPurchaseSchedulesTheDiscountReminderAndLeavesProLocked() throws Exception {
        main.findViewById(R.id.fullVersion).performClick();
        Launch.settle(null);
        // the host runs the purchase screen that Play's buy intent opens and hands its result back
        ShadowActivity.IntentSenderRequest buy = shadowOf(main).getLastIntentSenderRequest();
        // Sending the recorded request fires its pending intent, which Robolectric logs as a
        // started activity for the next line to read.
        buy.send();
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShadowActivity purchase = shadowOf(Robolectric.buildActivity(StandInPurchaseActivity.class, screen).setup().get());
        // onActivityResult is reached by reflection, with the request code PrefMain itself used,
        // so PrefMain takes the purchase screen's result code and Intent as the answer to its own
        // request.
        ReflectionHelpers.callInstanceMethod(main, "onActivityResult", ClassParameter.from(int.class, buy.requestCode),
                ClassParameter.from(int.class, purchase.getResultCode()), ClassParameter.from(Intent.class, purchase.getResultIntent()));

        List<ShadowAlarmManager.ScheduledAlarm> reminders = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, reminders.size());
        // The lone alarm's PendingIntent carries the key alarmprmnotificati2, the reminder this
        // flow is expected to schedule.
        assertEquals("alarmprmnotificati2", shadowOf(reminders.get(0).operation).getSavedIntent().getStringExtra("key"));
        assertFalse(RemoteConfig.isProBuild());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fullVersion).getVisibility());
        // A fresh PrefEngine opened on the section given by the extra lists the removeAds row,
        // whose PRO badge must still be present while pro is locked.
        PrefEngine drawerSettings = Robolectric.buildActivity(PrefEngine.class,
                new Intent(main, PrefEngine.class).putExtra("section", 11)).setup().get();
        assertNotNull(proBadge(drawerSettings, "removeAds"));
    }

    @Test
    public void aPurchaseUnlocksProAndEveryScreenHearsIt() throws Exception {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Launch.settle(home);
        View market = home.findViewById(R.id.marketbutton);
        market.setVisibility(View.GONE); // set again by HomeScreen when it hears the broadcast

        // The manager is the one PrefMain created during start, so the purchase is handled through
        // the same object the screen bound.
        BillingManager manager = ReflectionHelpers.getField(main, "billingManager");
        // the purchase Play would report: the stand-in reports none, so the test makes it itself
        new PurchaseFinishedListener(manager).onPurchaseFinished(new IabResult(0, "Success"),
                new PurchaseInfo("inapp", "{\"productId\":\"fenrelia.inapp.smartdrawerpro\"}", "signature"));
        // Idling runs what the purchase posted to the main looper, broadcast delivery included,
        // before anything is checked.
        ShadowLooper.idleMainLooper();

        // After a response code of 0 and the pro product id, RemoteConfig, PrefMain and HomeScreen
        // are all expected to show pro.
        assertTrue(RemoteConfig.isProBuild());
        assertEquals(View.GONE, main.findViewById(R.id.fullVersion).getVisibility());
        assertEquals(View.VISIBLE, market.getVisibility());
    }
}
