/*
 * Covers the PIN that guards the hidden-apps screen: it is set and removed through the
 * keyHiddenAppsPassword row of PrefScreens.open(11) and asked for when manageHiddenApps is tapped.
 * start writes keyItsTheBoss before that screen opens, and each step types into the newest dialog
 * through enter. Whether the hidden apps opened is read from the engine's next started activity,
 * null while neither the PIN nor a fingerprint has been accepted. The second test gives the
 * fingerprint shadow hardware and one enrolled print, so setting a PIN there also allows
 * fingerprints.
 */
package fenrelia.flower.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.CheckBoxPreference;
import android.widget.EditText;
import android.widget.TextView;
import fenrelia.flower.Launch;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The hidden apps' PIN: set from the drawer settings, asked before the hidden apps open, removed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasswordGuardTest {
    /**
     * Recreated in start for each test.
     */
    private PrefEngine engine;

    @Before
    public void start() {
        Launch.newProcess();
        // Must be written before the screen is opened for the manageHiddenApps row to be used.
        PrefsHelper.putBooleanPref(engineContext(), PrefsHelper.keyItsTheBoss, true);
        engine = PrefScreens.open(11);
    }

    @After
    public void finish() throws InterruptedException {
        PrefScreens.finishBackgroundWork();
    }

    private static android.content.Context engineContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Types into the newest dialog's field and presses one of its buttons; returns that dialog. */
    static Dialog enter(int field, String text, int button) {
        Dialog dialog = PrefScreens.dialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(button).performClick();
        return dialog;
    }

    private String pin() {
        // "" means no PIN is stored.
        return PrefsHelper.getStringPref(engine, PrefsHelper.keyHiddenAppsPassword, "");
    }

    private CheckBoxPreference usePin() {
        // The check box row uses the same key as the stored PIN.
        return (CheckBoxPreference) engine.findPreference(PrefsHelper.keyHiddenAppsPassword);
    }

    @Test
    public void pinIsSetAskedBeforeTheHiddenAppsOpenAndRemoved() {
        PrefScreens.tap(engine, PrefsHelper.keyHiddenAppsPassword);
        // A two-digit PIN is refused with a toast and an empty one stores nothing; 1234 is
        // accepted and brings up the recovery e-mail dialog.
        enter(R.id.password, "12", R.id.positiveButton);
        assertEquals("Invalid password. Please retry", ShadowToast.getTextOfLatestToast());
        enter(R.id.password, "", R.id.positiveButton);
        assertEquals("", pin());
        enter(R.id.password, "1234", R.id.positiveButton);
        // the recovery e-mail is optional
        enter(R.id.recoveryEmail, "", R.id.neutralButton);
        assertEquals("1234", pin());
        // The check box follows the stored PIN.
        assertTrue(usePin().isChecked());

        PrefScreens.tap(engine, "manageHiddenApps");
        // A wrong PIN closes its dialog and starts nothing; a new PIN dialog appears carrying the
        // wrongPassword hint.
        Dialog wrong = enter(R.id.password, "4321", R.id.positiveButton);
        assertFalse(wrong.isShowing());
        assertNull(shadowOf(engine).getNextStartedActivity());
        assertEquals(engine.getString(R.string.wrongPassword),
                ((EditText) PrefScreens.dialog().findViewById(R.id.password)).getHint().toString());
        enter(R.id.password, "1234", R.id.positiveButton);
        Intent opened = shadowOf(engine).getNextStartedActivity();
        assertEquals(HiddenApps.class.getName(), opened.getComponent().getClassName());

        PrefScreens.tap(engine, PrefsHelper.keyHiddenAppsPassword);
        // Entering the current PIN from the check box row removes it: the stored PIN becomes ""
        // and the box unchecks.
        enter(R.id.password, "1234", R.id.positiveButton);
        assertEquals("", pin());
        assertFalse(usePin().isChecked());
        // without a PIN the hidden apps open at once
        PrefScreens.tap(engine, "manageHiddenApps");
        assertEquals(HiddenApps.class.getName(), shadowOf(engine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void whereTheDeviceHasAFingerprintItOpensTheHiddenApps() {
        // With hardware detected and one enrolled print the device counts as having a fingerprint.
        ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(engine.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        PrefScreens.tap(engine, PrefsHelper.keyHiddenAppsPassword);
        enter(R.id.password, "1234", R.id.positiveButton);
        enter(R.id.recoveryEmail, "", R.id.neutralButton);
        // With a sensor present, setting the PIN also stores keyAllowFingerPrints as true.
        assertTrue(PrefsHelper.getBooleanPref(engine, PrefsHelper.keyAllowFingerPrints, false));

        PrefScreens.tap(engine, "manageHiddenApps");
        TextView status = PrefScreens.dialog().findViewById(R.id.fingerprint_status);
        // A failed scan only updates the status text; nothing is started.
        sensor.authenticationFails();
        assertEquals(engine.getString(R.string.fingerprint_not_recognized), status.getText().toString());
        assertNull(shadowOf(engine).getNextStartedActivity());
        // the dialog in front has the window focus, as the window manager gives it on a device
        ShadowLooper.idleMainLooper();
        // windowFocusChanged is called on the dialog's view root by reflection, with the looper
        // idled before and after so queued messages run around it; only then is the successful
        // scan expected to start HiddenApps.
        ReflectionHelpers.callInstanceMethod(PrefScreens.dialog().getWindow().getDecorView().getViewRootImpl(),
                "windowFocusChanged", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        ShadowLooper.idleMainLooper();
        sensor.authenticationSucceeds();
        assertEquals(HiddenApps.class.getName(), shadowOf(engine).getNextStartedActivity().getComponent().getClassName());
    }
}
