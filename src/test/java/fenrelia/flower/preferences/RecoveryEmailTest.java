/*
 * Checks the recovery e-mail tied to the hidden-apps PIN, and the forgotten-PIN reset, against a
 * local AppServer. start launches the server, begins a fresh process, points the apiBaseUrl
 * preference at the server, sets the keyItsTheBoss flag and opens section 11 of PrefEngine. Input
 * goes through PasswordGuardTest.enter, and results are read back from the string preferences.
 * finish drains background work before it stops the server.
 */
package fenrelia.flower.preferences;

import static fenrelia.flower.preferences.PasswordGuardTest.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import fenrelia.flower.Launch;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;

/** The PIN's recovery e-mail, and "forgot the PIN", which has the app's server reset it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecoveryEmailTest {
    private AppServer server;
    private PrefEngine engine;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which baseUrl then reports.
        server = AppServer.start(0);
        Launch.newProcess();
        // The app reaches its server through this preference, so the reset request lands on the
        // local server.
        PrefsHelper.putStringPref(RuntimeEnvironment.getApplication(), "apiBaseUrl", server.baseUrl());
        PrefsHelper.putBooleanPref(RuntimeEnvironment.getApplication(), PrefsHelper.keyItsTheBoss, true);
        engine = PrefScreens.open(11);
    }

    @After
    public void finish() throws InterruptedException {
        // Background work is drained first so that a late request does not meet a server that has
        // already stopped.
        PrefScreens.finishBackgroundWork();
        server.stop();
    }

    private String pref(String key) {
        // The empty-string default stands for a key that was never set.
        return PrefsHelper.getStringPref(engine, key, "");
    }

    @Test
    public void invalidAddressIsRefusedValidOneIsStoredAndForgotPinHasTheServerResetIt() throws Exception {
        PrefScreens.tap(engine, PrefsHelper.keyHiddenAppsPassword);
        enter(R.id.password, "1234", R.id.positiveButton);
        // An address with no dot after the @ is refused: a toast appears and the stored e-mail
        // stays empty.
        enter(R.id.recoveryEmail, "me@example", R.id.positiveButton);
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
        assertEquals("", pref(PrefsHelper.keyRecoveryEmail));
        enter(R.id.recoveryEmail, "me@example.com", R.id.positiveButton);
        assertEquals("me@example.com", pref(PrefsHelper.keyRecoveryEmail));
        // The PIN typed before the e-mail dialog is stored exactly as entered.
        assertEquals("1234", pref(PrefsHelper.keyHiddenAppsPassword));

        PrefScreens.tap(engine, "manageHiddenApps");
        // The recover link stays hidden before each of the first three wrong attempts; it is
        // tapped only after the third.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, PrefScreens.dialog().findViewById(R.id.passwordRecover).getVisibility());
            enter(R.id.password, "0000", R.id.positiveButton);
        }
        PrefScreens.dialog().findViewById(R.id.passwordRecover).performClick();
        assertEquals("Send a new password to me@example.com?",
                ((android.widget.TextView) PrefScreens.dialog().findViewById(R.id.message)).getText().toString());
        PrefScreens.dialog().findViewById(R.id.positiveButton).performClick();
        // The reset happens in the background. The loop runs the main looper every 50 ms until the
        // stored PIN is no longer 1234, or until 10 s have passed.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && pref(PrefsHelper.keyHiddenAppsPassword).equals("1234")) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("Success. Please check your mail inbox", ShadowToast.getTextOfLatestToast());
        String newPin = pref(PrefsHelper.keyHiddenAppsPassword);
        // The new PIN must be exactly four digits; passing it as the message shows the value if
        // the check fails.
        assertTrue(newPin, newPin.matches("\\d{4}"));
        // the new PIN opens the hidden apps
        PrefScreens.tap(engine, "manageHiddenApps");
        enter(R.id.password, newPin, R.id.positiveButton);
        // Entering the new PIN starts HiddenApps, which shows the stored value is the one the
        // guard checks.
        assertEquals(HiddenApps.class.getName(), shadowOf(engine).getNextStartedActivity().getComponent().getClassName());
    }

    /** Three wrong PINs, then "forgot the PIN". */
    private void forgetPin() {
        // Leaves the recovery dialog open, for the caller to read or confirm.
        PrefScreens.tap(engine, "manageHiddenApps");
        for (int i = 0; i < 3; i++) {
            enter(R.id.password, "0000", R.id.positiveButton);
        }
        PrefScreens.dialog().findViewById(R.id.passwordRecover).performClick();
    }

    @Test
    public void withoutAnAddressOrAServerThePinStays() throws Exception {
        // The PIN is set directly, with no recovery e-mail stored, so recovery is refused with the
        // recoverPasswordImpossible text.
        PrefsHelper.putStringPref(engine, PrefsHelper.keyHiddenAppsPassword, "1234");
        forgetPin();
        assertEquals(engine.getString(R.string.recoverPasswordImpossible),
                ((android.widget.TextView) PrefScreens.dialog().findViewById(R.id.message)).getText().toString());

        PrefsHelper.putStringPref(engine, PrefsHelper.keyRecoveryEmail, "me@example.com");
        // With the server stopped the reset request fails. The loop waits for any toast, which
        // must be the network error, and the PIN stays 1234.
        server.stop();
        forgetPin();
        PrefScreens.dialog().findViewById(R.id.positiveButton).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && ShadowToast.getTextOfLatestToast() == null) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("Error. Are you sure you are connected to the net?", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", pref(PrefsHelper.keyHiddenAppsPassword));
    }
}
