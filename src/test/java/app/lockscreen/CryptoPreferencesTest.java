/*
 * Runs under Robolectric with the Application context: one CryptoPreferences instance saves a
 * lock-screen Intent URI, fresh instances read it back, then the data file in external storage's
 * .smartlauncher folder is deleted and a new instance must still report the choice.
 */
package app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lock-screen choice is kept across instances, and survives the loss of its main file. */
@RunWith(RobolectricTestRunner.class)
public class CryptoPreferencesTest {
    @Test
    public void choiceIsKeptAndRestoredFromBackup() {
        Context context = RuntimeEnvironment.getApplication();
        CryptoPreferences prefs = new CryptoPreferences(context);
        // A fresh store starts without a lock screen, so the later checks show what save wrote.
        assertFalse(prefs.hasLockScreen());
        Intent locker = new Intent().setComponent(new ComponentName("com.example.locker", "com.example.locker.Lock"));
        prefs.setLockScreenUri(locker.toUri(0));
        assertTrue(prefs.save());

        // A separate instance must find the saved value; the expected package is that of the
        // component in the URI.
        assertEquals("com.example.locker", new CryptoPreferences(context).getPackageFromUri());

        File data = new File(Environment.getExternalStorageDirectory() + "/.smartlauncher", "data");
        // The assertion also proves that save had written this file.
        assertTrue(data.delete());
        CryptoPreferences restored = new CryptoPreferences(context);
        assertTrue(restored.hasLockScreen());
        assertEquals("com.example.locker", restored.getPackageFromUri());
    }
}
