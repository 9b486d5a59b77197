/*
 * Drives backup and restore through the settings activities under Robolectric, then checks the
 * written .slbk files and what a fresh read of the settings and the drawer database returns. Each
 * test starts from Launch.newProcess and a set-up PrefMain with external-storage writing granted,
 * and backups are read from .smartlauncher/backups under external storage. Restores run inside
 * BackupRestoreProcess.exitAfter, which catches the app's System.exit and returns its status;
 * BackupRestoreProcess.newProcess then drops the cached preferences so the restored file is read.
 * backUpThenChange backs up columns 4 with nothing hidden, then moves to 6 with one app hidden, so
 * the expected 4 and 0 hidden can only come from the backup.
 */
package fenrelia.flower.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import fenrelia.flower.AppContext;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.InstalledApps;
import fenrelia.flower.Launch;
import fenrelia.flower.drawer.AppDatabase;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;
import java.nio.file.Files;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Backup of the settings and the drawer, and their restore. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupRestoreTest {
    /**
     * Built fresh in start; backUp clicks its button and its context is used to read and write the
     * settings.
     */
    private PrefMain main;

    @Before
    public void start() {
        Launch.newProcess();
        // Granted before the activity is set up, because backups are written to and listed from
        // external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(PrefMain.class).setup().get();
    }

    @After
    public void finish() throws InterruptedException {
        // Runs after every test, including ones whose assertions failed.
        PrefScreens.finishBackgroundWork();
    }

    /**
     * Directory that both the saved files and the restore list are read from; the name "mine" ends
     * up as mine.slbk here.
     */
    private static File backups() {
        return new File(Environment.getExternalStorageDirectory(), ".smartlauncher/backups");
    }

    /** Presses PrefMain's backup button and saves under the given name; returns the file. */
    private File backUp(String name) throws InterruptedException {
        main.findViewById(R.id.backUp).performClick();
        return save(name);
    }

    /** Saves the backup under the name typed into the name dialog; returns the file. */
    private File save(String name) throws InterruptedException {
        // Relies on the name dialog being the newest AlertDialog and its custom view being the
        // EditText itself; the prefilled text must start with "backup " before it is replaced.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(ask).getView();
        assertTrue(input.getText().toString().startsWith("backup "));
        input.setText(name);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settled before returning so callers can open the file at once; the path is derived, not
        // read back, so a name stored differently shows up as a missing file.
        Launch.settle(null);
        // The name is not mapped here: "a/b" would give a path inside a subfolder, which is why
        // the test checks a_b.slbk itself.
        return new File(backups(), name + ".slbk");
    }

    @Test
    public void backupWritesTheSettingsAndTheDrawerAndTheRestoreListsIt() throws Exception {
        File file = backUp("mine");
        List<String> entries;
        // The archive must hold the settings XML under shared_prefs and the AppList database under
        // databases; the names are collected so a failing assertion prints them all.
        try (ZipFile zip = new ZipFile(file)) {
            entries = new java.util.ArrayList<>();
            for (java.util.zip.ZipEntry e : Collections.list(zip.entries())) {
                entries.add(e.getName());
            }
        }
        assertTrue(entries.toString(), entries.contains("shared_prefs/fenrelia.smartdrawer.xml"));
        assertTrue(entries.toString(), entries.contains("databases/AppList"));

        // the backup screen's own row does the same
        PrefEngine backupScreen = PrefScreens.open(5);
        PrefScreens.tap(backupScreen, "backup");
        // The slash in "a/b" becomes an underscore in the stored file name, as the next assertion
        // checks.
        save("a/b");
        assertTrue(new File(backups(), "a_b.slbk").exists());
        PrefScreens.tap(backupScreen, "restore");
        ListAdapter listed = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        // Exactly the two backups made in this test are listed, in no fixed order, so the labels
        // are compared as sets.
        assertEquals(2, listed.getCount());
        assertEquals(Set.of("mine.slbk", "a_b.slbk"), Set.of(listed.getItem(0), listed.getItem(1)));
    }

    /**
     * Portrait drawer column count; 4 at backup time and 6 afterwards tells the restored value
     * from the changed one.
     */
    private static final String COLUMNS = "DrwPortraitColumns";

    /** Starts the launcher with one app, sets a setting and backs both up; then changes both. */
    private File backUpThenChange(String name) throws Exception {
        InstalledApps.install("com.whatsapp", "WhatsApp");
        // HomeScreen is set up and settled so the drawer holds WhatsApp before the backup; the
        // later hide works on that single item.
        Launch.settle(Robolectric.buildActivity(HomeScreen.class).setup().get());
        PrefsHelper.putIntPref(main, COLUMNS, 4);
        File file = backUp(name);
        PrefsHelper.putIntPref(main, COLUMNS, 6);
        // Hides the first of all items, hidden ones included, so after the change exactly one item
        // is hidden and a restore must clear it.
        AppContext.getDrawerManager().setItemHidden(AppContext.getDrawerManager().getAllItems(true).get(0), true);
        return file;
    }

    /** Checks what a new process of the app reads after the restore. */
    private void assertRestored() throws Exception {
        // Without dropping the cache, getIntPref would return the 6 still held in memory instead
        // of the file the restore wrote; the new AppDatabase likewise opens the restored database.
        BackupRestoreProcess.newProcess();
        assertEquals(4, PrefsHelper.getIntPref(RuntimeEnvironment.getApplication(), COLUMNS, -1));
        AppDatabase restarted = new AppDatabase(RuntimeEnvironment.getApplication());
        assertEquals(0, restarted.getHiddenItems().size());
        // Closed because the database is opened here outside the app's own handling.
        restarted.close();
    }

    private String message() {
        return ((TextView) PrefScreens.dialog().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void restoringAListedBackupBringsBackTheSettingsAndTheDrawer() throws Exception {
        backUpThenChange("before");
        PrefScreens.tap(PrefScreens.open(5), "restore");
        // Only "before" exists, so position 0 is that backup.
        PrefScreens.choose(0);
        ViewGroup content = PrefScreens.dialog().findViewById(R.id.content);
        // The action menu is the last child of the dialog's content, and its first entry must be
        // the restore action.
        GridView menu = (GridView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(main.getString(R.string.RestoreTitle), menu.getAdapter().getItem(0));
        // 0 is the status the app exits with after restoring; -1 would mean no exit happened
        // within 5 seconds.
        assertEquals(0, BackupRestoreProcess.exitAfter(() -> menu.performItemClick(null, 0, 0)));
        assertRestored();
    }

    /** Opens a backup as a file manager hands it over (VIEW) and checks the name the dialog asks about. */
    private void open(Uri backup, String named) {
        // A VIEW intent carrying the URI, as a file manager sends it; the dialog message quotes
        // the name it will restore.
        Robolectric.buildActivity(ExportedActivities$RestoreBackup.class, new Intent(Intent.ACTION_VIEW, backup)).setup();
        assertTrue(message(), message().contains("\"" + named + "\""));
    }

    /** Confirms the open backup's restore and checks that it fails as reported. */
    private void refused() throws InterruptedException {
        // Positive button confirms the restore; after settling, the same dialog's message must
        // have turned into the restoreError text.
        PrefScreens.dialog().findViewById(R.id.positiveButton).performClick();
        Launch.settle(null);
        assertEquals(main.getString(R.string.restoreError), message());
    }

    private File damaged(String name) throws Exception {
        File bad = new File(backups(), name);
        // Plain text under a .slbk name, so the file is not a zip archive at all.
        Files.write(bad.toPath(), "not a backup".getBytes());
        return bad;
    }

    @Test
    public void openingABackupFileRestoresItAndADamagedOneFailsAsReported() throws Exception {
        File file = backUpThenChange("shared");
        open(Uri.fromFile(damaged("bad.slbk")), "bad.slbk");
        refused();
        // nothing was touched: the drawer is still there, the setting unchanged
        assertEquals(1, AppContext.getDrawerManager().getHiddenItems().size());
        assertEquals(6, PrefsHelper.getIntPref(main, COLUMNS, -1));

        open(Uri.fromFile(file), "shared.slbk");
        assertEquals(0, BackupRestoreProcess.exitAfter(() -> PrefScreens.dialog().findViewById(R.id.positiveButton).performClick()));
        assertRestored();
    }

    @Test
    public void aSharedBackupIsCopiedAnewSoItRestoresAfterARefusedOne() throws Exception {
        File file = backUpThenChange("handover");
        Uri old = Uri.parse("content://files/old.slbk");
        Uri handover = Uri.parse("content://files/handover.slbk");
        // The shadow resolver serves each registered stream for its URI; the damaged stream is
        // registered under old.slbk and opened first.
        shadowOf(main.getContentResolver()).registerInputStream(old, new java.io.FileInputStream(damaged("old.slbk")));
        shadowOf(main.getContentResolver()).registerInputStream(handover, new java.io.FileInputStream(file));
        // For content URIs the dialog names the file backup.slbk in both cases, not the URI's last
        // segment, so the two are told apart only by their contents.
        open(old, "backup.slbk");
        refused();
        // The second content URI must be read from its own stream; restoring the bytes kept from
        // the refused old.slbk would fail instead of exiting with 0.
        open(handover, "backup.slbk");
        assertEquals(0, BackupRestoreProcess.exitAfter(() -> PrefScreens.dialog().findViewById(R.id.positiveButton).performClick()));
        assertRestored();
    }

    @Test
    public void settingsMigrationBacksUpForTheOtherEditionWhichRestoresIt() throws Exception {
        PrefsHelper.putIntPref(main, COLUMNS, 4);
        // Starting PrefEngine with startMigration writes the _migrationSettings backup and starts
        // the other edition.
        PrefEngine from = Robolectric.buildActivity(PrefEngine.class,
                new Intent(main, PrefEngine.class).putExtra("startMigration", true)).setup().get();
        Launch.settle(null);
        File file = new File(backups(), "_migrationSettings");
        assertTrue(file.exists());
        Intent handOver = shadowOf(from).getNextStartedActivity();
        // The hand-over targets the fenrelia.flowerpro package with endMigration set, and the
        // sending activity finishes.
        assertEquals("fenrelia.flowerpro", handOver.getComponent().getPackageName());
        assertTrue(handOver.getBooleanExtra("endMigration", false));
        assertTrue(from.isFinishing());

        // Changed after the migration backup, so reading 4 at the end proves the restore ran.
        PrefsHelper.putIntPref(main, COLUMNS, 6);
        assertEquals(0, BackupRestoreProcess.exitAfter(() -> Robolectric.buildActivity(PrefEngine.class,
                new Intent(main, PrefEngine.class).putExtra("endMigration", true)).setup()));
        // The migration file is removed once it has been restored.
        assertFalse(file.exists());
        BackupRestoreProcess.newProcess();
        assertEquals(4, PrefsHelper.getIntPref(RuntimeEnvironment.getApplication(), COLUMNS, -1));
    }
}
