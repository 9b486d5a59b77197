/*
 * Checks two broadcasts IntentReceiver handles, driving each from outside the app's code. A
 * cancelled purchase schedules an alarm; the test backdates the stored cancellation time, fires
 * that alarm by hand, and expects one promo notification whose content intent opens
 * InAppBillingActivity in automode and whose delete intent logs an analytics event, while a second
 * cancellation schedules nothing. An install referrer broadcast is expected to reach a local
 * AppServer once the app's API base URL points at it; the test polls until it does.
 */
package fenrelia.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import fenrelia.flower.AppContext;
import fenrelia.flower.Launch;
import fenrelia.flower.LauncherState;
import fenrelia.library.PrefsHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import server.AppServer;

/** IntentReceiver's private broadcasts: the discount reminder after a cancelled purchase, and the install referrer. */
@RunWith(RobolectricTestRunner.class)
public class PromoReminderTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Reports a purchase ended with IABHELPER_USER_CANCELLED and no purchase object, the case that
     * schedules the reminder.
     */
    private static void cancelPurchase(BillingManager manager) {
        new PurchaseFinishedListener(manager).onPurchaseFinished(new IabResult(IabHelper.IABHELPER_USER_CANCELLED, "User canceled."), null);
    }

    @Test
    public void aCancelledPurchasePostsThePromoOnceWhenItsAlarmComes() throws Exception {
        Launch.newProcess();
        AppContext.getInstance().prefs = LauncherState.getInstance(); // as AppContext.onCreate in a new process
        // A plain Activity is enough to host the BillingManager; no billing service is bound in
        // this test.
        BillingManager manager = new BillingManager(Robolectric.buildActivity(Activity.class).setup().get());
        cancelPurchase(manager);
        // The scheduled alarm is kept so it can be fired by hand once the stored time has been
        // moved.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();

        // three days later (the wall clock does not move in a test: the cancellation is moved back)
        app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE).edit().putLong("userCancelledPurchase2",
                System.currentTimeMillis() - BillingManager.DISCOUNT_THREESHOLD_1 - 60000).apply();
        // With the stored time one minute, 60000 ms, past DISCOUNT_THREESHOLD_1 before now, the
        // fired alarm finds the threshold passed; idling then delivers what it sends.
        alarms().fireAlarm(alarm);
        ShadowLooper.idleMainLooper();

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Notification promo = shadowOf(notifications).getAllNotifications().get(0);
        Intent shop = shadowOf(promo.contentIntent).getSavedIntent();
        assertEquals(InAppBillingActivity.class.getName(), shop.getComponent().getClassName());
        assertTrue(shop.getBooleanExtra("automode", false));
        // The alarmprmnotificati2 flag records that the promo was posted, and the later
        // cancellation is expected to schedule no further alarm.
        assertTrue(PrefsHelper.getBooleanPref(app(), "alarmprmnotificati2", false));

        cancelPurchase(manager);
        assertNull(alarms().peekNextScheduledAlarm());

        // Sending the delete intent, as a dismissal would, is expected to log
        // promoNotificationRemoved under the FirebaseAnalytics tag.
        promo.deleteIntent.send();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("promoNotificationRemoved"));
    }

    @Test
    public void theInstallReferrerGoesToTheServer() throws Exception {
        Launch.newProcess();
        AppServer server = AppServer.start(0);
        // Storing the server's base URL under apiBaseUrl makes the referrer report go to this
        // server.
        PrefsHelper.putStringPref(app(), "apiBaseUrl", server.baseUrl());
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        // The report may arrive after sendBroadcast returns, so the loop idles the main looper and
        // sleeps 20 ms per round until a referrer shows up or 10000 ms have passed.
        long end = System.currentTimeMillis() + 10000;
        while (server.referrers().isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        server.stop();
        // The expected entry pairs the app's package name with the referrer string, separated by
        // one space.
        assertEquals("[" + app().getPackageName() + " utm_source=test]", server.referrers().toString());
    }
}
