/*
 * Lists the lockscreens the user can choose from and applies, removes or installs the chosen one.
 * In view mode 0 (MODE_DEFAULT) loadContent builds the list locally: a "none" entry, the built-in
 * locker, then every activity answering the "fenrelia.smartlauncher.lockscreen" action; in mode 1
 * it fetches a JSON catalogue over Volley, which parseItems turns into items. The choice is kept
 * in CryptoPreferences as an intent URI: applyLockscreen writes it and starts LockscreenService,
 * disableLockscreen stops the service and removes it, and updateCheckedStates re-marks the entry
 * whose package matches it. items and prefs are created in onCreate before super.onCreate runs,
 * and prefs is nulled in onDestroy, so the static helpers need a live activity.
 */
package fenrelia.flower.preferences;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;

import app.lockscreen.CryptoPreferences;
import fenrelia.compat.DialogBuilder;
import fenrelia.compat.PermissionHelper;
import fenrelia.flower.AppContext;
import fenrelia.flower.RemoteConfig;
import fenrelia.flower.locker.LockerActivity;
import fenrelia.flower.locker.LockscreenService;
import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockscreenSelector extends SelectorActivity {
    public static final int MODE_DEFAULT = 0;
    /**
     * When true, onCreate forces view mode 1 and hides the tab bar, and parseItems keeps catalogue
     * entries that are already installed instead of dropping them.
     */
    boolean isLimitedMode = true;
    /**
     * Resolved in onCreate from the stored URI; set to "none" and "" when resolving throws
     * anything other than URISyntaxException.
     */
    String currentPackage = "";
    String currentActivity = "";
    /**
     * Created only in onStart, and only when the storage permission is missing.
     */
    private PermissionHelper permissionHelper;
    /**
     * Raw list shared by reference with the adapter built in onCreate; loadContent and parseItems
     * append to it.
     */
    private ArrayList items;
    private CryptoPreferences prefs;

    /**
     * Stops the lockscreen service and removes the selected lockscreen.
     */
    static void disableLockscreen(final LockscreenSelector context) {
        // Stop the LockScreen service
        context.stopService(new Intent(context,
                LockscreenService.class));

        // Remove from the preferences any link to external lockscreens
        context.prefs.removeLockScreen();
        // Saving after the removal persists it; without it the old URI stays stored.
        context.prefs.save();
    }

    /**
     * Adds the checkbox at the right of the currently selected lockscreen.
     */
    static void updateCheckedStates(LockscreenSelector context) {
        // The item is highlighted only if it's currently in use
        for (int i = 0; i < context.adapter.getItemCount(); i++) {
            IncreaseRatingItem item = (IncreaseRatingItem) context.adapter.getItem(i);
            if (item != null) {
                // "none" is checked only when no lockscreen is stored; any other entry is checked
                // when its package equals the stored URI's package, so two activities of one
                // package are both checked.
                if ((!context.prefs.hasLockScreen() && item.packageName.equals("none"))
                        || context.prefs.getPackageFromUri().equals(item.packageName))
                    item.setInstalled(true);
                else
                    item.setInstalled(false);
            }
        }
        // Redraws every row so the checkmarks follow the new state.
        context.adapter.notifyDataSetChanged();
    }

    /**
     * Apply the selected lockscreen.
     */
    static void applyLockscreen(LockscreenSelector context, final String packageName,
                                final String activityName) {
        int intentFlags;
        // Launches of this app's own locker get NEW_TASK and MULTIPLE_TASK on top of
        // exclude-from-recents and no-animation; other packages get only those two. The flags
        // travel inside the stored URI.
        if (packageName.equals(context.getPackageName()))
            intentFlags = (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        else
            intentFlags = (Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        Intent i = new Intent().setClassName(
                packageName,
                activityName).setFlags(
                intentFlags);

        // start with the service running
        context.startService(new Intent(context, LockscreenService.class));

        // toUri(0) serializes the component and flags; onCreate reads them back with
        // Intent.parseUri.
        context.prefs.setLockScreenUri(i.toUri(0));
        context.prefs.save();
    }

    /**
     * Parse the JSON who describes installable items.
     */
    static void parseItems(LockscreenSelector context, JSONObject response) throws JSONException {
        // Expects {"data":[{packageName, label, paid, thumbName, update_time}, ...]}; a missing
        // key throws JSONException partway through, and entries added before it stay in items.
        JSONArray data = response.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);

            final String packageName = item.getString("packageName");
            final String label = item.getString("label");
            // "paid" arrives as a string: "1" means paid, any other number means free, and a
            // non-numeric value throws NumberFormatException.
            final Boolean isPaid = Integer.parseInt(item.getString("paid")) == 1;
            final boolean isInstalled = GeneralTools.isPackageEnabled2(context.getApplicationContext(), packageName);

            // In limited mode every item is added, otherwise only the ones not installed yet
            if (context.isLimitedMode || !isInstalled) {
                String thumbName = item.getString("thumbName");
                Long updateTime = Long.valueOf(item.getString("update_time"));
                ThemeItem newitem = new IncreaseRatingItem(packageName, label, thumbName, "", updateTime);
                newitem.setPaid(isPaid);
                // Highlighting marks the catalogue entries already installed on the device.
                newitem.setHighlighted(isInstalled);
                context.items.add(newitem);
            }
        }
    }

    /**
     * In mode 1 the passed activity name is replaced by the first activity the package exposes for
     * the lockscreen action; if it exposes none, get(0) throws and no dialog is shown.
     */
    public void showLockscreenDialog(String packageName, String activityName) {
        // If it's in download mode find out the right activity
        if (viewMode == 1) {
            // Find out the right activity name
            Intent intent = new Intent().setPackage(packageName).setAction(
                    "fenrelia.smartlauncher.lockscreen");

            try {
                activityName = this.getPackageManager()
                        .queryIntentActivities(intent, 0).get(0).activityInfo.name;
            } catch (Exception e) {
                e.fillInStackTrace();
                return;
            }
        }

        final String finalPkgName = packageName;
        final String finalActivityName = activityName;
        final DialogBuilder dialog = new DialogBuilder(this);

        // Both null is the "none" entry, which onItemClick sends for position 0 in mode 0.
        if (packageName == null && activityName == null) {
            // If the user is trying to remove the lockscreen action

            dialog.setMessage(getString(R.string.selectNoLockscreen));
            dialog.setPositiveButton(getString(android.R.string.yes),
                    new ClearLockscreenListener(this, dialog));
            dialog.setNegativeButton(getString(android.R.string.no),
                    new DialogDismissListener(dialog));
        } else {
            // Otherwise offer to try, apply, personalize or uninstall the lockscreen
            dialog.addTextGrid(new String[]{
                            getResources().getString(R.string.lock_try),
                            getResources().getString(R.string.lock_apply),
                            getResources().getString(R.string.lock_personalize),
                            getResources().getString(R.string.uninstall)},
                    new LockscreenItemClickListener(this, dialog, finalPkgName, finalActivityName));
        }
        dialog.show();
    }

    /**
     * An effect on a theme has happened.
     */
    @Override
    public void onThemeSelected(String key) {
        // Any theme event rebuilds the whole list for the current view mode.
        loadContent();
    }

    @Override
    void bindClickListeners() {
        findViewById(R.id.installed).setOnClickListener(new LockscreenInstalledTabClickListener(this));

        findViewById(R.id.download).setOnClickListener(new LockscreenDownloadTabClickListener(this));

        findViewById(R.id.switchView).setOnClickListener(new LockscreenToggleClickListener(this));
    }

    @Override
    public void loadContent() {
        if (adapter != null) {
            // Clearing first keeps a reload from duplicating entries.
            adapter.clearItems();
        }
        if (viewMode == MODE_DEFAULT) {
            final PackageManager pm = getPackageManager();
            final Intent intent = new Intent();
            intent.setAction("fenrelia.smartlauncher.lockscreen");
            final List<ResolveInfo> lockscreenList = pm.queryIntentActivities(intent, 0);

            // Special item NONE
            ThemeItem itemNone = new IncreaseRatingItem("none",
                    getString(R.string.none),
                    "none",
                    "",
                    0L);
            // The item is highlighted only if it's currently in use
            itemNone.setInstalled(!prefs.hasLockScreen());
            // The item should always be available
            itemNone.setHighlighted(true);

            // "none" is added first so it sits at position 0, which onItemClick relies on.
            items.add(itemNone);

            String currentLockscreenPkg = prefs.getPackageFromUri();

            // Special item: built-in lockscreen
            ThemeItem itemDefault = new IncreaseRatingItem(getPackageName(),
                    getString(R.string.defaults),
                    getPackageName(),
                    LockerActivity.class.getName(),
                    0L);
            // The built-in entry is checked only when the stored lockscreen's package is this
            // app's own.
            itemDefault.setInstalled(currentLockscreenPkg.equals(getPackageName()));
            itemDefault.setHighlighted(true);
            items.add(itemDefault);


            // Fetch lockscreen list
            for (int i = 0; i < lockscreenList.size(); i++) {
                // One entry per resolved activity, always highlighted and checked when its package
                // matches the stored one.
                ThemeItem item = new IncreaseRatingItem(lockscreenList.get(i).activityInfo.packageName,
                        lockscreenList.get(i).activityInfo.loadLabel(getPackageManager()).toString(),
                        lockscreenList.get(i).activityInfo.packageName,
                        lockscreenList.get(i).activityInfo.name,
                        0L);
                // The item should always be available
                item.setHighlighted(true);
                item.setInstalled(currentLockscreenPkg
                        .equals(lockscreenList.get(i).activityInfo.packageName));
                items.add(item);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (adapter != null) {
                    // Applying an empty filter makes the adapter show the full rebuilt list.
                    adapter.getSearchFilter().filter("");
                }
            }
        }

        if (viewMode == 1) {
            // Drops any earlier catalogue request with the same tag so only the newest response
            // fills items.
            AppContext.getInstance().getRequestQueue().cancelAll(downloadRequestTag);

            this.items.clear();
            // Gives the API base plus "list/", then "true/" when dirty, then storeName; for base
            // B, dirty and store S the URL is B + "list/true/S".
            String url = RemoteConfig.getInstance().getApiUrl("lockscreen") + "list/";
            if (this.dirty) url += "true/";
            url += storeName;
            if (getResources().getBoolean(R.bool.is_large_screen)) {
                // On large screens the URL is rebuilt as base + "list/tablet/", dropping the dirty
                // flag and storeName.
                url = RemoteConfig.getInstance().getApiUrl("lockscreen") + "list/tablet/";
            }

            // The response goes to LockscreenDataListener and any failure to
            // NoInternetErrorListener2.
            com.android.volley.Request request = new HeadersRequest(this, com.android.volley.Request.Method.GET, url, null,
                    new LockscreenDataListener(this), new NoInternetErrorListener2(this));
            request.setTag(downloadRequestTag);

            // Add the request to the RequestQueue.
            AppContext.getInstance().getRequestQueue().add(request);
        }
    }

    /**
     * Remove an item from list, because it's just been installed.
     */
    @Override
    public void onItemOpened(String packageName) {
        // In this view, if an item has been installed then it's
        // time to forget about it in this view.
        adapter.removeByPackage(packageName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the superclass sees mode 1 from the start.
        if (isLimitedMode)
                viewMode = 1;

        if (this.items == null)
            this.items = new ArrayList();
        else
            this.items.clear();

        // The request tag and prefs must exist before super.onCreate; loadContent uses both.
        downloadRequestTag = "lockscreenDownloadRequest";
        prefs = new CryptoPreferences(getBaseContext());
        super.onCreate(savedInstanceState);

        setTitle(R.string.lockScreenTitle);

        if (isLimitedMode) {
            // Hiding buttons
            findViewById(R.id.bar).setVisibility(View.GONE);
        }

        // PREPARE ADAPTER & BIND THE LIST
        this.adapter = new ThemeSelectorAdapter(this, this.items);
        this.bindClickListeners();

        Intent lockscreenIntent = null;

        try {
            // resolveActivity returns null for an unresolvable stored intent, and the resulting
            // NullPointerException lands in the generic catch, which records "none".
            lockscreenIntent = Intent.parseUri(prefs.getLockScreenUri(), 0);
            currentPackage = lockscreenIntent.resolveActivity(getPackageManager()).getPackageName();
            this.currentActivity = lockscreenIntent.resolveActivity(getPackageManager()).getClassName();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e){
            this.currentPackage = "none";
            this.currentActivity = "";
        }

        // Another app can ask to set its lockscreen by sending this action with "package" and
        // "activityname" extras; a dialog appears only when "package" is present, and the class
        // name may be null.
        if (getIntent().getAction() != null && getIntent().getAction().equals("fenrelia.smartlauncher.setSLOCKER")) {
            final String pkg = getIntent().getStringExtra("package");
            final String cls = getIntent().getStringExtra("activityname");
            //Get the value out of the package name intent
            // This code is executed if another app asks to change the lockscreen
            if (pkg != null) {
                final DialogBuilder chooseDialog = new DialogBuilder(this);
                chooseDialog.setTitle(getString(R.string.lockScreenTitle));
                String pkgLabel = GeneralTools.getAppLabel(this, pkg, pkg);
                // The label is inserted with a leading space and quotes, e.g. ` "Foo"`, into the
                // format string.
                String message = String.format(getString(R.string.setLockScreenMessage), " \"" + pkgLabel + "\"");
                chooseDialog.setMessage(message);
                chooseDialog.setPositiveButton(getString(R.string.set),
                        new LockscreenItemClickListener2(this, pkg, cls, chooseDialog));
                chooseDialog.showCancelButton();
                chooseDialog.show();
            }
        }
        // The adapter is attached only after the list, listeners and any request dialog are set
        // up.
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering then nulling prefs means the static helpers cannot run after destruction.
        this.prefs.unregister();
        this.prefs = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The rationale request repeats on every start while the storage permission is not
        // granted.
        if (!PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionHelper = new PermissionHelper();
            permissionHelper.requestPermissionWithRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    R.string.intro_sharedPrefLockscreen, new LockscreenPermissionCallback(this));
        }
    }

    void onItemClick(View view, int position) {
        // In mode 0 position 0 is always the "none" entry, which offers only to remove the
        // lockscreen.
        if (position == 0 && viewMode == MODE_DEFAULT) {
            showLockscreenDialog(null, null);
        } else {
            IncreaseRatingItem item = (IncreaseRatingItem) adapter.getItem(position);
            if (item == null) return;

            // An uninstalled entry opens its market page and is queued through enqueueRequest; an
            // installed one opens the action dialog.
            if (!GeneralTools.isPackageEnabled2(this, item.packageName)) {
                Intent intent = buildMarketIntent(item.packageName);
                view.getContext().startActivity(intent);
                enqueueRequest(item);
            } else {
                showLockscreenDialog(item.packageName, item.itemId);
            }
        }
    }

    void onItemAction(int position) {
        // Reads items directly rather than the adapter, so the position must refer to the
        // unfiltered list; entries that are not highlighted are ignored.
        IncreaseRatingItem item = (IncreaseRatingItem) this.items.get(position);
        if (item.isHighlighted()) {
            showLockscreenDialog(item.packageName, item.itemId);
        }
    }
}
