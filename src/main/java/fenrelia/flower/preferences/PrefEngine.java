/*
 * Shows one section of the app's settings on the framework PreferenceActivity; the "section"
 * intent extra decides which preference XML onCreate loads and which checkboxes it binds to stored
 * values and change listeners. updateSummary turns a single key into display text read through
 * PrefsHelper, and updateSummariesRecursive applies it to the whole screen on every onResume;
 * refreshPreferenceSummaries lets other classes in the package start the same pass. The static
 * helpers build the dialogs that clicks and listeners open, and they write the user's choices back
 * through PrefsHelper. onActivityResult stores picked shortcuts, activities and restore files.
 * Receivers are registered while the window is attached (premium access) or while resumed
 * (notification check), and the shared-preference listener is registered only between onStart and
 * onStop.
 */
package fenrelia.flower.preferences;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import common.backup.api.async.base.BackupTasks;
import fenrelia.compat.ActivityInfoList;
import fenrelia.compat.DialogBuilder;
import fenrelia.compat.PermissionHelper;
import fenrelia.flower.AppContext;
import fenrelia.flower.GestureActions;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.RemoteConfig;
import fenrelia.flower.ThemeResources;
import fenrelia.flower.WindowHelper;
import fenrelia.flower.drawer.IconGeneratorClient;
import fenrelia.flower.drawer.ItemTextView;
import fenrelia.library.GeneralTools;
import fenrelia.library.ImagePreference;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A section value with no case in onCreate's switch loads no preference XML, so the later removals
 * and the summary pass find nothing to change.
 */
public class PrefEngine extends PreferenceActivity {

    /**
     * Explicit component intent for the helper tool's activity with action extra "lock". Request
     * 6329 stores its URI form as the "doubleTap" preference, and section 3 checks the extra-tool
     * checkbox only when the stored "doubleTap" string equals that URI.
     */
    public static final Intent lockIntent = new Intent().setClassName("fenrelia.smartlauncher.extratool", "fenrelia.smartlauncher.adminenabler.MainActivity").putExtra("action", "lock");
    /**
     * Targets the same helper activity as lockIntent but carries the action extra "deactivate".
     */
    public static final Intent deactivateIntent = new Intent().setClassName("fenrelia.smartlauncher.extratool", "fenrelia.smartlauncher.adminenabler.MainActivity").putExtra("action", "deactivate");
    /**
     * Targets the same helper activity with the action extra "activate".
     */
    final Intent activateIntent = new Intent().setClassName("fenrelia.smartlauncher.extratool", "fenrelia.smartlauncher.adminenabler.MainActivity").putExtra("action", "activate");
    /**
     * A package name is appended to this prefix to build a store details URI. onCreate replaces it
     * when RemoteConfig.editionType is 1, and because the field is static the replacement also
     * applies to later static calls such as openNotifierSettings.
     */
    static String storeUrlPrefix = "market://details?id=";
    /**
     * Registered on the SharedPreferences named after the package in onStart and removed in
     * onStop, so changes only reach it while the activity is visible.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(this);
    /**
     * Assigned in updateLookPreferences; stays null when the loaded section has no "ShowLabels"
     * entry.
     */
    CheckBoxPreference showLabelsPreference;
    /**
     * Starts at 1, is replaced by the "section" extra in onCreate, picks the XML to load, and is
     * tested again in onPreferenceTreeClick (4, gestures) and onResume (3, extra features).
     */
    private int section = 1;
    /**
     * Saved when a gesture preference is clicked; request 6326 stores the chosen shortcut under
     * this key and its name under this key plus "Label".
     */
    private String selectedPreferenceKey;
    /**
     * One-shot callback: onRequestPermissionsResult forwards the result to it once and then clears
     * it, so a second result with no new callback set is ignored.
     */
    PermissionHelper permissionCallback;

    /**
     * Listens for the "hasPremiumAccessChanged" action from onAttachedToWindow until
     * onDetachedFromWindow.
     */
    private final BroadcastReceiver premiumAccessReceiver = new PremiumAccessEngineReceiver(this);
    /**
     * Created and registered only in onResume for section 3; onPause unregisters it whenever it
     * has been set.
     */
    private BroadcastReceiver notificationReceiver;

    /**
     * colType 0 edits portrait columns and 1 edits landscape columns; any other value leaves the
     * key empty and the dialog untitled.
     */
    static void showColumnsDialog(final Context c, int colType) {
        final AlertDialog.Builder columnsDialog = GeneralTools.createDialogBuilder(c);

        // Labels and stored values are parallel: index 0 ("auto") stores 0, and every other index
        // k stores k + 1, so "2" is at index 1 and "10" is at index 9.
        final String[] availableValues = {c.getString(R.string.auto), "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        final int[] resultValues = {0, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        final String prefKey;
        int checkedItem;

        switch (colType) {
            case 0:
                prefKey = "DrwPortraitColumns";
                columnsDialog.setTitle(R.string.portraitColumnsTitle);
                break;

            case 1:
                prefKey = "DrwLandscapeColumns";
                columnsDialog.setTitle(R.string.landscapeColumnsTitle);
                break;

            default:
                prefKey = "";
        }

        // A stored 0 means automatic; an unknown colType reads the empty key and falls back to 0
        // as well.
        checkedItem = PrefsHelper.getIntPref(c, prefKey, 0);

        // index "0" = automatic
        if (checkedItem != 0)
            checkedItem--;

        // Stored values other than 0 become a list index by subtracting one, e.g. 4 becomes index
        // 3, which is the label "4". The listener receives the key together with the parallel
        // value table.
        columnsDialog.setSingleChoiceItems(availableValues, checkedItem, new ValuePickerClickListener(c, prefKey, resultValues));
        columnsDialog.create().show();
    }

    /**
     * Before saving the new icon theme, raises the icon size when the theme declares a larger
     * minimum. Any failure here, such as a missing package or dimension, is swallowed, and the
     * theme is saved anyway.
     */
    public static void applyDrawerTheme(Context c, String packageName) {
        try {
            int originalIconSize = ItemTextView.getIconSize();

            Resources themeRes = c.getPackageManager().getResourcesForApplication(packageName);
            int minIconSizeIdentifier = themeRes.getIdentifier("min_drawer_iconsize", "dimen", packageName);
            // getIdentifier returns 0 when the theme has no "min_drawer_iconsize" dimension, and
            // getDimension(0) then throws into the ignored catch.
            float minIconSizePx = themeRes.getDimension(minIconSizeIdentifier);

            // The new size is stored as a percentage of the system app icon size: a 72 px minimum
            // with a 48 px system icon stores 150.
            if (originalIconSize < minIconSizePx)
                PrefsHelper.putIntPref(c, "iconSize", (int) (minIconSizePx / AppContext.getInstance().getResources().getDimension(android.R.dimen.app_icon_size) * 100.0F));
        } catch (Exception ignored) {
        }

        PrefsHelper.putStringPref(c, "DrawerTheme", packageName);
        // Normalizing is switched on only when the package name is empty, which is the no-theme
        // case.
        PrefsHelper.putBooleanPref(c, "normalizeDrawerIcons", packageName.equals(""));

        // Cached generated icons and the drawer manager's state are reset after the preferences
        // are written, so that the next read uses the new values.
        IconGeneratorClient.reset();

        AppContext.getDrawerManager().resetState();
    }

    /**
     * Gives other classes in the package a way to rerun the full summary pass on a given instance.
     */
    static void refreshPreferenceSummaries(PrefEngine engineInstance) {
        engineInstance.updateSummariesRecursive(engineInstance.getPreferenceScreen());
    }

    /**
     * Asks for confirmation; the OK listener receives the runnable and the dialog, and Cancel
     * receives only the dialog.
     */
    static void confirmResetCustomIcons(final Context c, final Runnable r) {
        final DialogBuilder d = new DialogBuilder(c);

        d.setMessageRes(R.string.resetCustomIcons);
        d.setPositiveButtonRes(android.R.string.ok, new RunAndDismissClickListener(r, d));
        d.setNegativeButtonRes(android.R.string.cancel, new DialogCancelListener(d));

        d.show();
    }

    /**
     * Change Flower theme
     */
    static void applyBubbleTheme(final Context c, String packageName) {
        // Applies the first bubble the package declares. Its icon is rendered at 256 dp, its
        // padding is saved as both current and original padding, and its color, badge color and
        // notification color are saved too. Any exception, including a missing package or an empty
        // bubble list, takes the default branch instead: the saved bitmap files are deleted,
        // "noBackground" is stored, the padding becomes 10 and the color -1.
        try {
            // We considerate the first bubble
            BubbleItem item = (BubbleItem) ThemeResources.loadBubbles(c.getPackageManager().getResourcesForApplication(packageName), packageName).get(0);
            // Saved to files under the "BubbleBitmap" name; updateSummary's "BubbleBitmap" case
            // loads it back from there.
            PrefsHelper.saveIcon(c, "BubbleBitmap", GeneralTools.drawableToBitmap(item.icon, GeneralTools.dpToPx(256.0F)));
            PrefsHelper.putIntPref(c, "BubblePadding", item.padding);
            PrefsHelper.putIntPref(c, "BubbleOriginalPadding", item.padding);
            PrefsHelper.putIntPref(c, "BubbleColor", item.color);
            PrefsHelper.putStringPref(c, "BubbleTheme", packageName);
            PrefsHelper.putStringPref(c, "BubbleTheme", packageName);
            PrefsHelper.putIntPref(c, "FlowerDesign", item.badgeColor);
            PrefsHelper.putIntPref(c, "notificationColor", item.notificationColor);
        } catch (Exception e) {
            // i am in Default theme
            PrefsHelper.putStringPref(c, "BubbleTheme", packageName);
            PrefsHelper.putStringPref(c, "BubbleTheme", packageName);
            // Deleting the files first means a later load of "BubbleBitmap" finds no image.
            GeneralTools.deleteFilesSubdirectory(c, "BubbleBitmap");
            PrefsHelper.putStringPref(c, "BubbleBitmap", "noBackground");
            PrefsHelper.putIntPref(c, "BubblePadding", 10);
            PrefsHelper.putIntPref(c, "BubbleOriginalPadding", 10);
            PrefsHelper.putIntPref(c, "BubbleColor", -1);
        }
    }

    /**
     * An empty name (no pack) or an enabled package is applied at once; otherwise the user is
     * offered to get the pack instead.
     */
    static void applyIconPackTheme(final Context c, String packageName) {
        boolean installed = GeneralTools.isPackageEnabled2(c, packageName);

        // The empty-name check comes first, so no icon pack is needed to reset to the default.
        if (packageName.equals("") || installed)
            applyDrawerTheme(c, packageName);
        else {
            AlertDialog.Builder dialog = GeneralTools.createDialogBuilder(c);
            dialog.setTitle(R.string.ThemeTitle);
            dialog.setMessage(R.string.suggestIconpack);
            // Yes hands the package name to a listener that opens a URL; no only closes the
            // dialog.
            dialog.setPositiveButton(android.R.string.yes, new OpenUrlDialogListener(packageName, c));
            dialog.setNegativeButton(android.R.string.no, new CancelDialogListener());
            dialog.show();
        }
    }

    /**
     * Switches the app locale at runtime and then restarts the home screen so its UI is built
     * again with the new locale.
     */
    static void setLanguage(Context c, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        // Only the locale is set on a fresh Configuration before it is passed to
        // updateConfiguration.
        Configuration config = new Configuration();
        config.locale = locale;
        c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());

        // Drawer labels are reloaded before the restart so the drawer shows names in the new
        // language.
        AppContext.getDrawerManager().updateAppLabels();
        // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK removes the
        // existing task's activities, so the home screen starts from scratch.
        c.startActivity(new Intent(c, HomeScreen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Inflates a dialog with two checkboxes, for the icon pack and for the bubble. The Set button
     * hands both boxes, the package and the dialog to its listener, which reads the choices when
     * it is clicked.
     */
    public static void showIconsThemeOptions(final Activity c, final String packageName) {
        DialogBuilder d = new DialogBuilder(c);

        View v = d.getDialog().getLayoutInflater().inflate(R.layout.chooser_iconpack_options, null, false);
        TextView title = v.findViewById(R.id.title);

        title.setText(R.string.seticonstheme);

        final CheckBox iconsCb = v.findViewById(R.id.cb_iconpack);
        final CheckBox bubbleCb = v.findViewById(R.id.cb_bubble);

        d.setContentView(v);
        d.setPositiveButtonRes(R.string.set, new ApplyClickListener(bubbleCb, packageName, c, iconsCb, d));
        d.setNegativeButtonRes(android.R.string.cancel, new FinalClickRunnerListener(d));

        d.show();
    }

    /**
     * Resolves a package to the icon pack it provides or points to, in three steps. First, a
     * package with an activity in the ICONPROVIDER category is returned as it is. Second, so is a
     * package with an activity in the legacy THEME category. Third, the package's "iconpack"
     * string resource is returned. Example: a package with neither category whose "iconpack"
     * string is "x.y" yields "x.y".
     */
    static String getIconPackPackage(final Context c, String packageName) {
        Intent i = new Intent().addCategory("fenrelia.smartlauncher.ICONPROVIDER").setPackage(packageName);
        PackageManager p = c.getPackageManager();
        List<ResolveInfo> resInfo = p.queryIntentActivities(i, 0);
        if (resInfo.size() > 0) // this is new icon pack
            return packageName;

        i = new Intent().addCategory("com.anddoes.launcher.THEME").setPackage(packageName);
        resInfo = p.queryIntentActivities(i, 0);
        if (resInfo.size() > 0) {// this is legacy icon pack
            return packageName;
        }

        // otherwise the package may point to the icon pack it belongs to
        String targetPackageName;
        // A missing package, or a missing "iconpack" resource (getIdentifier returns 0 and
        // getString(0) throws), ends in the catch and yields "".
        try {
            final Resources r = c.getPackageManager().getResourcesForApplication(packageName);
            targetPackageName = r.getString(r.getIdentifier("iconpack", "string", packageName));
        } catch (Exception e) {
            return "";
        }
        // An "iconpack" string that is present but empty is also treated as no pack.
        if (targetPackageName.equals("")) {
            return "";
        }
        return targetPackageName;
    }

    /**
     * Open the dialog to allow the user to choose the order of the apps in the
     * drawer
     *
     * @param c - the context needed to access the resources
     */
    public static void showDrawerOrderDialog(Context c) {
        // Labels map to stored values 0 alphabetical, 1 most used, 2 first install; the stored
        // "drawerOrder" is used directly as the checked index.
        final AlertDialog.Builder drawerOrderDialog = GeneralTools.createDialogBuilder(c);
        final String[] availableValues = {c.getString(R.string.alphabetical), c.getString(R.string.mostused), c.getString(R.string.firstinstall)};


        drawerOrderDialog.setTitle(R.string.DrawerOrderTitle);

        // The value table is the identity {0, 1, 2}, so the clicked index and the stored value are
        // the same.
        drawerOrderDialog.setSingleChoiceItems(availableValues, PrefsHelper.getIntPref(c, "drawerOrder", 0), new DrawerOrderDialogListener(c, new int[]{0, 1, 2}));

        drawerOrderDialog.create().show();
    }

    @Override
    public void addPreferencesFromResource(int preferencesResId) {
        super.addPreferencesFromResource(preferencesResId);
    }

    @Override
    public Preference findPreference(CharSequence key) {
        return super.findPreference(key);
    }

    /**
     * Used by sections 10 and 11, whose screens hold different entries, so each block first checks
     * that its preference exists on the loaded screen.
     */
    private void updateLookPreferences() {
        int flowerDesign = PrefsHelper.getIntPref(this, "FlowerDesign", 0);

        final ImagePreference homeLayout = (ImagePreference) findPreference("FlowerDesign");
        if (homeLayout != null) {
            String[] modes = {getString(R.string.layout_flower), getString(R.string.layout_grid), getString(R.string.layout_arc), "Honeycomb"};

            int bigPreviewDrawableRes = 0;

            // FlowerDesign picks a preview image and which quick-start entries remain: 1 (grid)
            // keeps only columns, 2 (arc) keeps only side, and 0 and 3 remove both.
            switch (flowerDesign) {
                case 0:
                    bigPreviewDrawableRes = R.drawable.pref_homescreen_flower;
                    removePreferenceByKey("quickStartSide");
                    removePreferenceByKey("quickStartColumns");
                    break;
                case 1:
                    bigPreviewDrawableRes = R.drawable.pref_homescreen_grid;
                    // The column summary is refreshed here because the grid layout keeps that
                    // entry visible.
                    updateSummary("quickStartColumns");
                    removePreferenceByKey("quickStartSide");
                    break;
                case 2:
                    bigPreviewDrawableRes = R.drawable.pref_homescreen_arc;
                    removePreferenceByKey("quickStartColumns");
                    updateSummary("quickStartSide");
                    break;
                case 3:
                    bigPreviewDrawableRes = R.drawable.pref_homescreen_honeycomb;
                    removePreferenceByKey("quickStartSide");
                    removePreferenceByKey("quickStartColumns");
                    break;
            }

            // modes has four entries, so the stored FlowerDesign value must be between 0 and 3.
            homeLayout.setSummary(modes[flowerDesign]);
            homeLayout.setIconBitmap(BitmapFactory.decodeResource(getResources(), bigPreviewDrawableRes));
        }

        final CheckBoxPreference dateBackground = (CheckBoxPreference) findPreference("dateBackground");
        if (dateBackground != null) {
            dateBackground.setChecked(PrefsHelper.getBooleanPref(this, "dateBackground", false));
            // The listener receives the preference so it can update the box itself.
            dateBackground.setOnPreferenceChangeListener(new DateBackgroundListener(this, dateBackground));
        }

        showLabelsPreference = (CheckBoxPreference) findPreference("ShowLabels");
        if (showLabelsPreference != null) {
            // "ShowLabels" is stored as the text "true" or "false" and parsed here, unlike the
            // boolean preferences around it.
            Boolean showLabels = Boolean.parseBoolean(PrefsHelper.getStringPref(this, "ShowLabels", "false"));
            showLabelsPreference.setChecked(showLabels);
            showLabelsPreference.setOnPreferenceChangeListener(new LabelsChangeListener(this));
        }

        // Despite the variable name, this binds the "iconsLabel" key, which defaults to true.
        final CheckBoxPreference dockbarPreference = (CheckBoxPreference) findPreference("iconsLabel");
        if (dockbarPreference != null) {
            dockbarPreference.setChecked(PrefsHelper.getBooleanPref(this, "iconsLabel", true));
            dockbarPreference.setOnPreferenceChangeListener(new IconsLabelListener(this, dockbarPreference));
        }
    }

    /**
     * True only when the package has a drawable resource named "act_drawer"; getIdentifier returns
     * 0 when it is absent, and any lookup failure returns false.
     */
    static boolean hasActionDrawerIcon(Context c, String packageName) {
        boolean isApi24 = GeneralTools.isApi24;
        try {
            final Resources iconPackRes = c.getPackageManager().getResourcesForApplication(packageName);
            int actDrawerId = iconPackRes.getIdentifier("act_drawer", "drawable", packageName);
            return actDrawerId > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * On API 14 and later, launches the notifier's settings activity directly and falls back to
     * its store page if that activity cannot be started. On older versions, opens accessibility
     * settings when the notifier is enabled and the store page otherwise.
     */
    public static void openNotifierSettings(Context c) {
        Intent intent;
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            try {
                c.startActivity(new Intent().setClassName("fenrelia.smartlauncher.notifier", "fenrelia.smartlauncher.notifier.NotificationPreferences"));
                return;
            } catch (ActivityNotFoundException | IllegalArgumentException e) {
                // the notifier is missing: open its store page
                intent = new Intent().setData(Uri.parse(storeUrlPrefix + "fenrelia.smartlauncher.notifier"));
            }
        } else if (GeneralTools.isPackageEnabled2(c, "fenrelia.smartlauncher.notifier")) {
            // Below API 14 the notifier is reached through the system accessibility settings.
            intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
        } else {
            intent = new Intent().setData(Uri.parse(storeUrlPrefix + "fenrelia.smartlauncher.notifier"));
        }
        // Both fallback intents are started here outside any try, so a failure to resolve them
        // reaches the caller.
        c.startActivity(intent);
    }

    /**
     * Opens this app's own home activity with an extra asking it to show the quick-start editor.
     */
    static void showQuickStartEditor(Context c) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showQuickstartEditor", true);
        // Restricting the HOME intent to this package lets it resolve to this app instead of
        // offering other launchers.
        intent.setPackage(AppContext.getInstance().getPackageName());
        c.startActivity(intent);
    }

    /**
     * Refreshes the shown state of one preference from its stored value. Returns false for a null
     * key, a key not on the screen, or an unknown key, and true otherwise. Most cases build a
     * string that the shared setSummary at the end applies; cases that set the state themselves
     * return early. A ProPreference's label is refreshed before the switch, even for keys the
     * switch does not know.
     */
    final boolean updateSummary(String key) {
        if (key == null)
            return false;

        Preference preference = findPreference(key);
        if (preference == null)
            return false;

        if (preference instanceof ProPreference) {
            ProPreference proPreference = (ProPreference) preference;
            proPreference.refreshProLabel();
        }

        String summary = null;

        switch (key) {
            // This key has no summary of its own; it refreshes "searchBarTheme" instead.
            case "searchBarBackground":
                updateSummary("searchBarTheme");
                return true;

            // Only the checkbox state is synced, because applyDrawerTheme writes this key outside
            // the checkbox.
            case "normalizeDrawerIcons":
                if (preference instanceof CheckBoxPreference) {
                    ((CheckBoxPreference) preference).setChecked(PrefsHelper.getBooleanPref(this, "normalizeDrawerIcons", false));
                }
                return true;

            case "folderIconSize":
                summary = PrefsHelper.getIntPref(this, key, 100) + "%";
                break;

            case "iconSize":
                // The default percentage comes from the R.integer.scale resource rather than a
                // fixed 100.
                summary = PrefsHelper.getIntPref(this, key, getResources().getInteger(R.integer.scale)) + "%";
                break;

            case "BubbleSize":
                summary = PrefsHelper.getIntPref(this, key, 100) + "%";
                break;

            case "maxBubbleSize":
                int textSizeValue = PrefsHelper.getIntPref(this, key, 90);
                int bubbleValue = PrefsHelper.getIntPref(this, "BubbleSize", 100);
                // The quick-start size is shown 10 points above the stored value: a stored 90 and
                // a BubbleSize of 100 give "…: 100%" on one line and "…: 100%" on the next.
                summary = getString(R.string.quickStart) + ": " + (textSizeValue + 10) + "%\n" + getString(R.string.bubbles) + ": " + bubbleValue + "%";
                break;

            case "quickStartColumns":
                summary = "" + PrefsHelper.getIntPref(this, "quickStartColumns", 4);
                break;

            case "quickStartSide":
                // 0 means left; every other value, including the default 4, shows right.
                summary = PrefsHelper.getIntPref(this, "quickStartSide", 4) == 0 ? getString(R.string.quickStartSideLeft) : getString(R.string.quickStartSideRight);
                break;

            case "SystemFont":
                try {
                    summary = PrefsHelper.getStringPref(this, "SystemFont", getString(R.string.defaults));
                } catch (Exception e) {
                    summary = getString(R.string.defaults);
                }
                break;

            case "StatusBarVisibilty":
                String[] states = new String[]{getString(R.string.alwaysvisible), getString(R.string.nevervisible), getString(R.string.showonnotification)};
                // The stored value indexes a three-entry array, so it must be between 0 and 2.
                summary = states[PrefsHelper.getIntPref(this, key, 0)];
                break;

            case "BubblePadding":
                int val = PrefsHelper.getIntPref(this, key, 28);
                // Padding is shown as the share left after padding on both sides: 28 gives 100 −
                // 56 = 44%, and the default-theme 10 gives 80%.
                summary = (100 - (val * 2)) + "%";
                break;

            case "DrwPortraitColumns":
            case "DrwLandscapeColumns":
                int cols = PrefsHelper.getIntPref(this, key, 0);
                // Zero or negative means automatic, matching the 0 that showColumnsDialog stores
                // for its "auto" entry.
                if (cols <= 0) {
                    preference.setSummary(R.string.auto);
                    return true;
                }
                summary = "" + cols;
                break;

            case "GridSize":
                int n = PrefsHelper.getIntPref(this, key, 0);
                // 0 shows "auto"; any other n shows a square grid, e.g. 4 gives "4x4".
                if (n == 0)
                    summary = "auto";
                else
                    summary = "" + n + "x" + n;

                break;

            case "ScreenNumber":
                summary = "" + PrefsHelper.getIntPref(this, key, 3);
                break;

            case "activationMode":
                // Only activationMode 2 counts as hidden; 0 and 1 show "always visible" and leave
                // the box checked.
                boolean alwaysVisible = !(PrefsHelper.getIntPref(this, key, 0) == 2);
                preference.setSummary(alwaysVisible ? R.string.alwaysvisible : R.string.nevervisible);
                if (preference instanceof CheckBoxPreference) {
                    CheckBoxPreference hidePref = (CheckBoxPreference) preference;
                    hidePref.setChecked(alwaysVisible);
                }
                return true;

            case "BubbleBitmap":
                boolean flag = PrefsHelper.defaultFlag;
                // The bubble image is reloaded from files; the BubbleColor entry is enabled only
                // when an image exists.
                Bitmap image = GeneralTools.loadBitmapFromFiles(getApplicationContext(), "BubbleBitmap");
                if (preference instanceof ImagePreference) {
                    ((ImagePreference) preference).setIconBitmap(image);
                }
                if (findPreference("BubbleColor") != null)
                    findPreference("BubbleColor").setEnabled(image != null);
                return true;

            case "DrawerTheme":
                // An empty or uninstalled package falls back to the "none" label passed to
                // getAppLabel.
                String themePackageName = PrefsHelper.getStringPref(this, key, "");
                String themeName = GeneralTools.getAppLabel(AppContext.getInstance(), themePackageName, getString(R.string.none));
                try {
                    // The icon is rendered at 48 dp; getApplicationIcon throws for an empty or
                    // unknown package name.
                    Bitmap bmp = GeneralTools.drawableToBitmap(getPackageManager().getApplicationIcon(themePackageName), GeneralTools.dpToPx(48.0F));
                    if (preference instanceof ImagePreference) {
                        ((ImagePreference) preference).setIconBitmap(bmp);
                    }
                } catch (Exception e) {
                    // The exception is not rethrown, so the preference keeps whatever icon it
                    // showed before.
                    e.fillInStackTrace();
                }

                summary = themeName;
                break;

            case "searchBarHintText":
                // The hint text is editable only while the search pill style is off.
                preference.setEnabled(!PrefsHelper.getBooleanPref(this, "searchPill", false));
                summary = PrefsHelper.getStringPref(this, "searchBarHintText", getString(R.string.searchBarHint));
                break;

            case "searchBarMaxResults":
                summary = "" + PrefsHelper.getIntPref(this, "searchBarMaxResults", 3);
                break;

            case "BubbleTheme":
                String bubblesPackageName = PrefsHelper.getStringPref(this, key, "");

                String bubblethemeName;
                // The app's own two package names count as the default theme, which shows the
                // "default" label and no icon.
                if (!bubblesPackageName.equals("fenrelia.flowerfree") && !bubblesPackageName.equals("fenrelia.flowerpro")) {
                    bubblethemeName = GeneralTools.getAppLabel(AppContext.getInstance(), bubblesPackageName, getString(R.string.none));
                    try {
                        // An app icon that is not a BitmapDrawable, such as an adaptive icon,
                        // throws ClassCastException here and takes the catch path, which clears
                        // the icon and logs.
                        BitmapDrawable appIcon = (BitmapDrawable) getPackageManager().getApplicationIcon(bubblesPackageName);
                        if (preference instanceof ImagePreference) {
                            ((ImagePreference) preference).setIconBitmap(appIcon.getBitmap());
                        }
                    } catch (Exception e) {
                        if (preference instanceof ImagePreference) {
                            ((ImagePreference) preference).setIconBitmap(null);
                        }
                        Log.e("PrefEngine", "Icon not FOund", e.fillInStackTrace());
                    }
                } else {
                    // The default theme
                    bubblethemeName = getString(R.string.defaults);
                    if (preference instanceof ImagePreference) {
                        ((ImagePreference) preference).setIconBitmap(null);
                    }
                }

                summary = bubblethemeName;
                break;

            case "FlowerBehavior":
                String[] modes = getResources().getStringArray(R.array.flowerBehavior);
                // Array positions map to stored values: 0→0, 1→modeTwo, 2→modeOne, 3→modeThree;
                // the stored value must be one of these four for indexOf to find a label.
                int[] values = new int[]{0, PrefsHelper.modeTwo, PrefsHelper.modeOne, PrefsHelper.modeThree};
                boolean defaultFlag = PrefsHelper.defaultFlag;

                int flowerBehavior = PrefsHelper.getIntPref(this, "FlowerBehavior", 0);
                summary = modes[GridDialog.indexOf(values, flowerBehavior)];
                break;

            case "OrientationMode":
                String[] behaviors = getResources().getStringArray(R.array.orientationModes);
                int selectedBehaviour = PrefsHelper.getIntPref(this, key, 0);

                // The stored mode indexes the orientationModes array directly.
                summary = behaviors[selectedBehaviour];
                break;

            case "IntentData":
            case "IntentClock":
                // Each intent key pairs with a flag key: IntentClock with ClickClock, IntentData
                // with ClickData.
                String clockMode = key.equals("IntentClock") ? "ClickClock" : "ClickData";
                Preference p = findPreference(key);
                if (p != null) {
                    String value = PrefsHelper.getStringPref(this, key, "");
                    String result;
                    // With no stored activity, the flag (default true) chooses between the
                    // "default" and "none" labels.
                    if (value.equals("")) {
                        result = PrefsHelper.getBooleanPref(this, clockMode, true) == true ? getString(R.string.defaults) : getString(R.string.none);
                    } else {
                        // "none" stays the result unless an activity label is found below.
                        result = getString(R.string.none);
                        String packageToOpen;
                        String classToOpen;
                        try {
                            // A value such as "a.b/a.b.Main" splits into a package and a class; a
                            // value with no "/" throws on index 1 and leaves both null.
                            packageToOpen = value.split("/")[0];
                            classToOpen = value.split("/")[1];
                        } catch (Exception e) {
                            packageToOpen = null;
                            classToOpen = null;
                        }

                        // the stored value is "package/class"
                        if (classToOpen != null) {
                            // Looks the activity up for the current user; the first row's "label"
                            // column becomes the summary, and the cursor is closed either way.
                            Cursor queryInfo = AppContext.getDrawerManager().queryActivity(packageToOpen, classToOpen, ActivityInfoList.getCurrentUserId());

                            if (queryInfo.getCount() != 0) {
                                queryInfo.moveToNext();
                                result = queryInfo.getString(queryInfo.getColumnIndex("label"));
                            }
                            queryInfo.close();
                        }
                    }
                    p.setSummary(result);
                }
                return true;

            case "ClickData":
            case "ClickClock":
                // A change to a flag key refreshes the intent key it belongs to, because the label
                // shown depends on both.
                updateSummary(key.equals("ClickClock") ? "IntentClock" : "IntentData");
                return true;

            case "appIcon":
                // Stored values 0 to 3 index the parallel names and drawables arrays; the
                // preference must be an ImagePreference because it is cast without a check.
                int i = PrefsHelper.getIntPref(this, key, 0);
                String[] names = new String[]{"Smart Drawer colored", "Smart Drawer grey", "Smart Drawer small grey", "Android default"};

                int[] drawables = new int[]{ R.drawable.ic_launcher_big_cyan, R.drawable.ic_launcher_big_gray, R.drawable.ic_launcher_small_gray, R.drawable.ic_android_drawer };

                preference.setSummary(names[i]);
                ((ImagePreference) preference).setIconResource(drawables[i]);
                return true;

            case "manageHiddenApps":
                int count = AppContext.getDrawerManager().getHiddenItems().size();
                // The hidden-item count is formatted into the localized summary template using the
                // default locale.
                summary = String.format(Locale.getDefault(), getString(R.string.manageHiddenAppsSummary), count);
                break;

            case "darkNotificationIcons":
                // No summary is set; the window inset handling is applied again to this activity's
                // window.
                WindowHelper.applyWindowInsets(getWindow(), getWindow().getDecorView(), getWindow().getDecorView());
                return true;

            default:
                // Gesture keys keep their display label under key plus "Label", which request 6326
                // writes; "none" is shown until one is set.
                if (Arrays.asList(GestureActions.gestureKeys).contains(key)) {
                    String actionLabel = PrefsHelper.getStringPref(this, key + "Label", getResources().getString(R.string.none));
                    Preference pref = findPreference(key);
                    if (pref != null) {
                        pref.setSummary(actionLabel);
                    }
                    return true;
                }
                return false;
        }

        // Shared exit for the cases that only computed a string.
        preference.setSummary(summary);
        return true;
    }

    /**
     * Depth-first walk: each nested group (category or screen) is entered, and each leaf's key
     * goes to updateSummary, which returns false for keys without a summary rule.
     */
    private void updateSummariesRecursive(PreferenceGroup pGroup) {
        if (pGroup == null)
            return;

        for (int i = 0; i < pGroup.getPreferenceCount(); i++) {
            if (pGroup.getPreference(i) instanceof PreferenceGroup) { //If it's a category
                updateSummariesRecursive((PreferenceGroup) pGroup.getPreference(i));
            } else {
                if (pGroup.getPreference(i) != null)
                    updateSummary(pGroup.getPreference(i).getKey());
            }
        }
    }

    /**
     * Syncs the widget section with the "widgetSupport" setting, whose default is whether this is
     * a pro build. The screen-count and grid-size entries follow that setting. These preferences
     * are looked up without null checks, so this only works on the section 2 screen.
     */
    final void updateWidgetPreferences() {
        boolean enabled;
        if (!PrefsHelper.getBooleanPref(getApplicationContext(), "widgetSupport", RemoteConfig.isProBuild())) {
            String[] mainCategories = RemoteConfig.mainCategories;
            enabled = false;
        } else {
            enabled = true;
        }

        CheckBoxPreference enableWgt = (CheckBoxPreference) findPreference("widgetSupport");
        enableWgt.setChecked(enabled);

        if (enabled) {
            findPreference("ScreenNumber").setEnabled(true);
            findPreference("GridSize").setEnabled(true);
        } else {
            findPreference("ScreenNumber").setEnabled(false);
            findPreference("GridSize").setEnabled(false);
        }

        // Defaults to true, which shows "From the edge".
        boolean fromEdge = PrefsHelper.getBooleanPref(this, "scrollWgtMode", true);

        Preference setModePref = findPreference("scrollWgtMode");
        setModePref.setSummary(fromEdge ? "From the edge" : "From the center");
    }

    /**
     * Removes a preference by key when present. The root screen is tried first; when the
     * preference is not a direct child, each top-level category is asked to remove it. Only one
     * level of categories is searched.
     */
    private void removePreferenceByKey(CharSequence key) {
        Preference p = findPreference(key);
        if (p == null) // the preferenze does not exist on this phone
            return;

        PreferenceScreen ps = getPreferenceScreen();

        // I can't delete this way, so I have to do it manually
        if (!ps.removePreference(p)) {
            for (int i = 0; i < ps.getPreferenceCount(); i++) {
                Preference preference = ps.getPreference(i);
                if (preference instanceof PreferenceCategory) {
                    PreferenceCategory pCat = (PreferenceCategory) ps.getPreference(i);
                    pCat.removePreference(p);
                }
            }
        }
    }

    /**
     * Gathers bubble themes from this app's HomeScreen activity and from every activity handling
     * the THEMES action, then shows them in a grid dialog.
     */
    static void showThemePicker(final Context c) {
        final String label;
        label = c.getResources().getString(R.string.BubbleStyleTitle);
        final ArrayList bubbles = new ArrayList<>();

        // We need, before everything, to retrieve all the bubble themes
        Intent i = new Intent().setClass(c, HomeScreen.class);
        Intent j = new Intent().setAction("fenrelia.smartlauncher.THEMES");

        PackageManager pm = c.getPackageManager();
        // The explicit-class intent matches this app's own HomeScreen, so the built-in bubbles
        // come first.
        List<ResolveInfo> launcherActivities = pm.queryIntentActivities(i, 0);
        launcherActivities.addAll(c.getPackageManager().queryIntentActivities(j, 0));

        for (int a = 0; a < launcherActivities.size(); a++) {
            try {
                String packageName = launcherActivities.get(a).activityInfo.packageName;
                // A package whose bubbles cannot be loaded is skipped without affecting the
                // others.
                bubbles.addAll(ThemeResources.loadBubbles(c.getPackageManager().getResourcesForApplication(packageName), packageName));
            } catch (Exception e) {
            }
        }
        // The arrays are one longer than the bubble list because index 0 is the "none" entry with
        // a transparent drawable; bubble a appears at position a + 1.
        final String[] titles = new String[bubbles.size() + 1];
        final Drawable[] drawables = new Drawable[bubbles.size() + 1];
        titles[0] = c.getString(R.string.none);
        drawables[0] = new ColorDrawable(0x00000000);
        for (int a = 0; a < bubbles.size(); a++) {
            titles[a + 1] = ((BubbleItem) bubbles.get(a)).name;
            drawables[a + 1] = ((BubbleItem) bubbles.get(a)).icon;
        }

        // The listener receives the bubble list without the "none" entry.
        final BubbleItemClickListener listener = new BubbleItemClickListener(bubbles);


        GridDialog list = new GridDialog(c, label, titles, drawables, false, listener);


        list.dialog.show();
    }

    /**
     * requestCode 0 titles the dialog for the clock and any other value for the date; the three
     * choices (none, default, other) are handled by the listener together with the request code.
     */
    static void showIntentChooser(Context c, int requestCode) {
        final AlertDialog.Builder intentDataDialog = GeneralTools.createDialogBuilder(c);
        intentDataDialog.setTitle(requestCode == 0 ? R.string.intentClockTitle : R.string.intentDataTitle);
        final String[] availableValues = {c.getString(R.string.none), c.getString(R.string.defaults), c.getString(R.string.act_other)};

        intentDataDialog.setItems(availableValues, new ActionChoiceListener(c, requestCode));

        intentDataDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 13569 restores a backup from a picked file: the URI is turned into a file path,
        // and the file's name and parent directory are passed to the restore task.
        if (requestCode == 13569) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uriData = data.getData();
                String uriDataStr = getString(R.string.from_file) + uriData.toString();

                // Any failure in resolving the path or starting the restore is logged and its
                // message shown in a toast.
                try {
                    // Get the file path from the URI
                    String path = BackupUtils.getPath(this, uriData);
                    File toRestore = new File(path);

                    // Let's restore
                    BackupUtils.runBackupTask(this, toRestore.getName(), toRestore.getParent());
                } catch (Exception e) {
                    Log.e("BackupUtilities", "errpr", e.fillInStackTrace());
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            // The restore result must not reach the switches below.
            return;
        }

        String pKey;
        String clockKey;

        // Maps the activity-picker request codes to their preference and flag keys; the empty keys
        // for other codes are never used.
        switch (requestCode) {
            case 6327:
                pKey = "IntentClock";
                clockKey = "ClickClock";
                break;
            case 6328:
                pKey = "IntentData";
                clockKey = "ClickData";
                break;
            default:
                pKey = "";
                clockKey = "";
                break;
        }

        switch (requestCode) {
            case 6326: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null)
                        return;

                    // Request 6326 is the gesture action picker's result: the shortcut intent and
                    // its display name.
                    Intent customIntent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                    String customIntentName = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);

                    // Stored as a URI string under the key saved in onPreferenceTreeClick; the
                    // label goes under the same key plus "Label", where updateSummary reads it.
                    PrefsHelper.putStringPref(this, selectedPreferenceKey, customIntent.toUri(0));
                    PrefsHelper.putStringPref(this, selectedPreferenceKey + "Label", customIntentName);
                }
                break;
            }

            case 6327:
            case 6328: {
                // The user is selecting an activity. Handle that
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null)
                        return;

                    Intent customIntent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                    // Stored as "package/class", the form updateSummary splits on "/" to look up
                    // the label.
                    PrefsHelper.putStringPref(this, pKey, customIntent.getComponent().getPackageName() + "/" + customIntent.getComponent().getClassName());
                    // The flag is written as the text "true".
                    PrefsHelper.putStringPref(this, clockKey, "true");
                }
                break;
            }

            case 6329: {
                if (resultCode == Activity.RESULT_OK) {
                    // Request 6329 binds double tap to lockIntent and checks the extra-tool box;
                    // request 6330 below clears the binding and unchecks it.
                    PrefsHelper.putStringPref(this, "doubleTapLabel", getString(R.string.turnOffScreen));
                    PrefsHelper.putStringPref(this, "doubleTap", PrefEngine.lockIntent.toUri(0));

                    CheckBoxPreference p = (CheckBoxPreference) findPreference("fenrelia.smartlauncher.extratool");
                    p.setChecked(true);
                }
                break;
            }

            case 6330: {
                if (resultCode == Activity.RESULT_OK) {
                    PrefsHelper.putStringPref(this, "doubleTapLabel", getString(R.string.none));
                    PrefsHelper.putStringPref(this, "doubleTap", "");

                    CheckBoxPreference p = (CheckBoxPreference) findPreference("fenrelia.smartlauncher.extratool");
                    p.setChecked(false);
                }
                break;
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onAttachedToWindow() {
        // On API 17 and later the list's grandparent view is set to fit system windows, then the
        // premium-access receiver is registered until onDetachedFromWindow.
        super.onAttachedToWindow();

        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            View view = findViewById(android.R.id.list);
            if (view != null) {
                View parent = (View) view.getParent();
                if (parent != null) {
                    View parent2 = (View) parent.getParent();
                    parent2.setFitsSystemWindows(true);
                }
            }
        }

        final IntentFilter filter = new IntentFilter("fenrelia.action.hasPremiumAccessChanged");
        registerReceiver(premiumAccessReceiver, filter);
    }

    /**
     * Sets a checkbox from its stored boolean (with the given default) and attaches the listener.
     * The preference is not null-checked, so callers must only pass keys that exist on the loaded
     * screen.
     */
    private void bindCheckBoxPreference(String key, boolean def, Preference.OnPreferenceChangeListener fakeListener) {
        CheckBoxPreference preference = (CheckBoxPreference) findPreference(key);
        preference.setChecked(PrefsHelper.getBooleanPref(this, key, def));
        preference.setOnPreferenceChangeListener(fakeListener);
    }

    @Override
    public void onBackPressed() {
        // With the "forceBack" extra, back opens PrefMain and finishes instead of the default back
        // step; the fade transition applies in both cases.
        if (getIntent().hasExtra("forceBack")) {
            startActivity(new Intent(this, PrefMain.class));
            finish();
        } else {
            super.onBackPressed();
        }

        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the section is read first, the two migration modes return before any
        // preference XML loads, and the removals after the switch run against whichever section
        // was loaded.
        super.onCreate(savedInstanceState);

        if(RemoteConfig.editionType == 1){
            // Changes the static store prefix for the whole process when editionType is 1.
            storeUrlPrefix = "http://www.amazon.com/gp/mas/dl/android?p=";
        }

        try {
            // With no extras at all, getExtras() returns null, the call throws, and section stays
            // 1; with extras but no "section" key, getInt returns 0, which loads section 0.
            section = getIntent().getExtras().getInt("section");
        } catch (Exception e) {
        }

        // Migration start: the activity only creates a backup named "_migrationSettings" and shows
        // no preferences.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("startMigration")) {
            setTheme(R.style.Theme_MyTheme);

            WindowHelper.applyWindowInsets(getWindow(), getWindow().getDecorView(), getWindow().getDecorView());

            BackupTasks.createBackup(new BackupTask(this), "_migrationSettings");
            return;
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("endMigration")) {
            setTheme(R.style.Theme_MyTheme);

            WindowHelper.applyWindowInsets(getWindow(), getWindow().getDecorView(), getWindow().getDecorView());

            // Migration end restores the same "_migrationSettings" backup, passing null as the
            // directory.
            BackupUtils.runBackupTask(this, "_migrationSettings", null);
            return;
        }

        final View list = getListView();
        list.setBackgroundColor(0x00000000);
        if ((list.getParent() != null) && (list.getParent() instanceof View)) {
            final View listsParent = (View) list.getParent();
            listsParent.setBackgroundColor(0x00000000);
        }


        // In no-theme mode the window is opaque black; otherwise it is black with 0x88 alpha,
        // about 53% opacity.
        if (RemoteConfig.noThemeMode)
            getWindow().getDecorView().setBackgroundColor(0xFF000000);
        else
            getWindow().getDecorView().setBackgroundColor(0x88000000);

        switch (section) {
            //Section settings
            case 0:
                addPreferencesFromResource(R.xml.pref_01_global_settings);

                CheckBoxPreference translucDecors = (CheckBoxPreference) findPreference("translucentDecors");
                // This key is stored as an int, and only the value 2 (also the default) counts as
                // checked.
                translucDecors.setChecked(PrefsHelper.getIntPref(this, "translucentDecors", 2) == 2);
                translucDecors.setOnPreferenceChangeListener(new TranslucentDecorsListener(this));

                CheckBoxPreference useFloatingGesture = (CheckBoxPreference) findPreference("USE_FLOATING_GESTURE");
                useFloatingGesture.setChecked(PrefsHelper.getBooleanPref(this, "USE_FLOATING_GESTURE", false));
                useFloatingGesture.setOnPreferenceChangeListener(new FloatingGestureListener(this));

                CheckBoxPreference normalBehavePref = (CheckBoxPreference) findPreference("USE_FLOATING_BUBBLE");
                normalBehavePref.setChecked(PrefsHelper.getBooleanPref(this, "USE_FLOATING_BUBBLE", false));
                normalBehavePref.setOnPreferenceChangeListener(new FloatingBubbleToggleListener(this));

                CheckBoxPreference improveReadability = (CheckBoxPreference) findPreference("improveReadbility");
                improveReadability.setChecked(PrefsHelper.getBooleanPref(this, "improveReadbility", true));
                improveReadability.setOnPreferenceChangeListener(new ImproveReadabilityToggleListener(this, improveReadability));

                CheckBoxPreference soundThemePref = (CheckBoxPreference) findPreference("soundTheme");
                soundThemePref.setChecked(Boolean.parseBoolean(PrefsHelper.getStringPref(this, "soundTheme", "false")));
                soundThemePref.setOnPreferenceChangeListener(new SoundThemePrefListener(this, soundThemePref));

                // Dark notification icons are offered only on API 23 and later; older devices lose
                // the entry.
                if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.M)) {
                    bindCheckBoxPreference("darkNotificationIcons", false, new DarkIconsPrefListener(this));
                } else
                    removePreferenceByKey("darkNotificationIcons");

                // When running under the drawer-only package name, the wallpaper and animation
                // entries are removed.
                if (getPackageName().equals("fenrelia.smartdrawer")) {
                    removePreferenceByKey("wallpaperpreferences");
                    removePreferenceByKey("DrawerAnimation2");
                }
                break;

            case 7:
                addPreferencesFromResource(R.xml.pref_05_animations);
                CheckBoxPreference animationPref = (CheckBoxPreference) findPreference("DrawerAnimation2");
                // The animation setting is an int, and any non-zero value is checked; the default
                // is 1 on API 16 and later and 0 before.
                animationPref.setChecked(PrefsHelper.getIntPref(this, "DrawerAnimation2", GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN) ? 1 : 0) == 0 ? false : true);
                animationPref.setOnPreferenceChangeListener(new DrawerAnimationListener(this));

                if (getPackageName().equals("fenrelia.smartdrawer")) {
                    removePreferenceByKey("wallpaperpreferences");
                    removePreferenceByKey("DrawerAnimation2");
                }

                break;

            case 10:
                addPreferencesFromResource(R.xml.pref_02_homescreen);
                updateLookPreferences();

                // Disabling the bubble's second tap also disables the double-tap icons entry and
                // shows it unchecked, whatever its stored value.
                boolean disableBubble = PrefsHelper.getBooleanPref(this, "disableBubble2ndtap", false);
                CheckBoxPreference disablePreference = (CheckBoxPreference) findPreference("disableBubble2ndtap");
                disablePreference.setChecked(disableBubble);
                disablePreference.setOnPreferenceChangeListener(new DoubleTapPrefListener(this));

                CheckBoxPreference doubleTapIcons = (CheckBoxPreference) findPreference("showDoubleTapIcons");
                if (doubleTapIcons != null) {
                    doubleTapIcons.setEnabled(!disableBubble);
                    boolean showDoubleTapIcons = PrefsHelper.getBooleanPref(this, "showDoubleTapIcons", false);
                    doubleTapIcons.setChecked(!disableBubble && showDoubleTapIcons);
                    doubleTapIcons.setOnPreferenceChangeListener(new DoubleTapIconsChangeListener(this));
                }

                CheckBoxPreference activationModePref = (CheckBoxPreference) findPreference("activationMode");
                activationModePref.setOnPreferenceChangeListener(new ActivationModeChangeListener(this));

                CheckBoxPreference edgeSwipeMode = (CheckBoxPreference) findPreference("edgeSwipeKey");
                // The edge-swipe box is checked unless activationMode is 1; updateSummary
                // separately treats 2 as hidden.
                edgeSwipeMode.setChecked(PrefsHelper.getIntPref(this, "activationMode", 0) == 1 ? false : true);
                edgeSwipeMode.setOnPreferenceChangeListener(new ActivationModePrefListener(this));
                break;

            case 11:
                addPreferencesFromResource(R.xml.pref_03_appgrid);
                updateLookPreferences();

                bindCheckBoxPreference("menuButton", PrefsHelper.enabledByDefault, new MenuButtonPrefListener(this));
                bindCheckBoxPreference("suggestedApps", PrefsHelper.defaultFlag, new SuggestedAppsListener(this));
                bindCheckBoxPreference("stackFromBottom", false, new StackFromBottomListener(this));

                CheckBoxPreference leftHandedPreference = (CheckBoxPreference) findPreference("LeftHanded");
                leftHandedPreference.setChecked(PrefsHelper.getBooleanPref(this, "LeftHanded", false));
                leftHandedPreference.setOnPreferenceChangeListener(new LeftHandedPreferenceListener(this, leftHandedPreference));

                final CheckBoxPreference passwordPref = (CheckBoxPreference) findPreference(PrefsHelper.keyHiddenAppsPassword);
                // Checked when a non-empty hidden-apps password is stored.
                passwordPref.setChecked(!PrefsHelper.getStringPref(this, PrefsHelper.keyHiddenAppsPassword, "").equalsIgnoreCase(""));
                passwordPref.setOnPreferenceChangeListener(new FingerprintPreferenceListener(this));

                // On API 23 and later the fingerprint entry is bound only when hardware exists and
                // a fingerprint is enrolled; otherwise it keeps its XML state with no listener.
                // Before API 23 it is removed.
                if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.M)) {
                    FingerprintManager mFingerprintManager;
                    mFingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                    if (mFingerprintManager != null && mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints()) {
                        bindCheckBoxPreference(PrefsHelper.keyAllowFingerPrints, false, new ConfirmPreferenceChangeListener(this));
                    }
                } else removePreferenceByKey(PrefsHelper.keyAllowFingerPrints);

                CheckBoxPreference normalizePref = (CheckBoxPreference) findPreference("normalizeDrawerIcons");
                normalizePref.setOnPreferenceChangeListener(new DrawerIconsPreferenceListener(this));

                // Free builds drop suggested apps, and pro builds drop the remove-ads entry.
                if (!RemoteConfig.isProBuild()) {
                    removePreferenceByKey("suggestedApps");
                } else {
                    removePreferenceByKey("removeAds");
                }

                // The hidden-apps manager is kept only when RemoteConfig.initPreferences() returns
                // true.
                if (!RemoteConfig.initPreferences())
                    removePreferenceByKey("manageHiddenApps");

                break;

            case 9:
                addPreferencesFromResource(R.xml.pref_06_searchbar);

                SwitchPreference searchBarVisible = (SwitchPreference) findPreference("SearchBarVisible");
                searchBarVisible.setChecked(PrefsHelper.getBooleanPref(this, "SearchBarVisible", true));
                searchBarVisible.setOnPreferenceChangeListener(new SearchBarPreferenceListener(this));

                CheckBoxPreference canReadContatcs = (CheckBoxPreference) findPreference("canAccessContactList");
                // The default comes from PrefsHelper.defaultAllowed, and the checkbox is only
                // bound when it exists on the screen.
                final boolean hasReqAccessContacts = PrefsHelper.getBooleanPref(this, "canAccessContactList", PrefsHelper.defaultAllowed);
                if (canReadContatcs != null) {
                    canReadContatcs.setChecked(hasReqAccessContacts);
                    canReadContatcs.setOnPreferenceChangeListener(new ContactsPreferenceChangeListener(this));
                }

                // The search pill entry follows the same initPreferences() check as the
                // hidden-apps manager.
                if (RemoteConfig.initPreferences()) {
                    CheckBoxPreference pillPreference = (CheckBoxPreference) findPreference("searchPill");
                    pillPreference.setChecked(PrefsHelper.getBooleanPref(this, "searchPill", false));
                    pillPreference.setOnPreferenceChangeListener(new SearchPillChangeListener(this));
                } else {
                    removePreferenceByKey("searchPill");
                }

                SwitchPreference safeSearchPref = (SwitchPreference) findPreference("safeSearch");
                if (safeSearchPref != null) {
                    // Safe search is kept only when the yahoo_sdk boolean resource is true.
                    if (getResources().getBoolean(R.bool.yahoo_sdk)) {
                        safeSearchPref.setOnPreferenceChangeListener(new SafeSearchListener(this));
                        safeSearchPref.setChecked(PrefsHelper.getBooleanPref(this, "safeSearch", true));
                    } else {
                        removePreferenceByKey("safeSearch");
                    }
                }

                break;


            case 2:
                addPreferencesFromResource(R.xml.pref_04_widget);
                // Sets the enabled state of the dependent entries before the listener is attached,
                // so the screen opens in a consistent state.
                updateWidgetPreferences();

                CheckBoxPreference widgetSupPref = (CheckBoxPreference) findPreference("widgetSupport");
                widgetSupPref.setOnPreferenceChangeListener(new WidgetSupportChangeListener(this));

                bindCheckBoxPreference("showIndicator", true, new IndicatorChangeListener(this));
                bindCheckBoxPreference("slideToHide", PrefsHelper.defaultTrue, new SlideToHidePrefListener(this));

                CheckBoxPreference bottomButtonsPref = (CheckBoxPreference) findPreference("widgetBottomButtons");
                boolean enableButtons = PrefsHelper.getBooleanPref(this, "widgetBottomButtons", true);
                // The summary starts from the stored value; the listener receives the preference
                // so it can change the summary later.
                bottomButtonsPref.setSummary(enableButtons ? R.string.alwaysvisible : R.string.nevervisible);
                bottomButtonsPref.setChecked(enableButtons);
                bottomButtonsPref.setOnPreferenceChangeListener(new BottomButtonsListener(this, bottomButtonsPref));
                break;


            case 3:
                addPreferencesFromResource(R.xml.pref_08_extrafeatures);

                // Notifier
                final Preference notifierPreference = findPreference("fenrelia.smartlauncher.notifier");
                // The notifier entry gets a change listener here; onResume resets its checked
                // state and starts the status check.
                notifierPreference.setOnPreferenceChangeListener(new RejectChangeListener(this));

                // Bootfix
                bindCheckBoxPreference("bootPatcher", GeneralTools.isPackageEnabled2(this, "fenrelia.smartlauncher.bootfix"), new BootfixPreferenceListener(this));

                // Lock preference
                bindCheckBoxPreference("fenrelia.smartlauncher.extratool", lockIntent.toUri(0).equals(PrefsHelper.getStringPref(this, "doubleTap", "")), new ExtraToolPreferenceListener(this));

                // Hotword detection needs API 16 and the named search app to be enabled; otherwise
                // the entry is removed.
                if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN) && GeneralTools.isPackageEnabled2(this, "com.google.android.googlequicksearchbox"))
                    bindCheckBoxPreference("hotwordsDetection", false, new HotwordsPreferenceListener(this));
                else
                    removePreferenceByKey("hotwordsDetection");


                // The turn-off entry is bound only when it exists, then either it (in free builds)
                // or its placeholder (in pro builds) is removed.
                if ((CheckBoxPreference) findPreference("dinamicTurnOff") != null)
                    bindCheckBoxPreference("dinamicTurnOff", false, new DinamicTurnOffListener(this));

                removePreferenceByKey(RemoteConfig.isProBuild() ? "dinamicTurnOffPlaceHolder" : "dinamicTurnOff");
                break;

            case 4:
                addPreferencesFromResource(R.xml.pref_07_gestures);
                final CheckBoxPreference enableGestures = (CheckBoxPreference) findPreference("enableGestures");
                enableGestures.setOnPreferenceChangeListener(new GesturesPrefListener(this));
                break;


            case 8:
                addPreferencesFromResource(R.xml.pref_11_developers);


                final CheckBoxPreference transparentBar = (CheckBoxPreference) findPreference("transparentbarEmulation");
                // This box shows and changes the "developerMode" key, not a key with its own name.
                transparentBar.setChecked(PrefsHelper.getBooleanPref(this, "developerMode", false));
                transparentBar.setOnPreferenceChangeListener(new DeveloperModeChangeListener(this));

                String[] mainCategories = RemoteConfig.mainCategories;
                removePreferenceByKey("quickTheme");

                final CheckBoxPreference iconAlphaEffect = (CheckBoxPreference) findPreference("iconAlphaEffect");
                iconAlphaEffect.setChecked(PrefsHelper.getBooleanPref(this, "iconAlphaEffect", true));
                iconAlphaEffect.setOnPreferenceChangeListener(new IconAlphaChangeListener(this));

                bindCheckBoxPreference("noThemeMode", false, new NoThemeModeListener(this));

                final CheckBoxPreference debuggaBox = (CheckBoxPreference) findPreference("testGestures");
                // Checked state mirrors the static RemoteConfig.active flag rather than a stored
                // preference.
                debuggaBox.setChecked(RemoteConfig.active);
                debuggaBox.setOnPreferenceChangeListener(new BooleanPrefListener(this));

                final CheckBoxPreference predictedPref = (CheckBoxPreference) findPreference(PrefsHelper.keyShowPredicted);
                if (predictedPref != null) {
                    predictedPref.setChecked(PrefsHelper.getBooleanPref(this, PrefsHelper.keyShowPredicted, false));
                    predictedPref.setOnPreferenceChangeListener(new PrefBooleanListener(this));
                }

                final Preference consumeProduct = findPreference("consumeProduct");

                removePreferenceByKey("teamOnly");
                break;

            case 12:
                addPreferencesFromResource(R.xml.pref_10_securityprivacy);
                break;

            case 5:
                addPreferencesFromResource(R.xml.pref_09_backup);
                break;
        }

        // The removals below run for every section; removePreferenceByKey simply returns when the
        // current screen lacks the key.
        if (RemoteConfig.editionType != 0) {
            removePreferenceByKey("suggestedApps");
        }

        if (!GeneralTools.isPackageEnabled2(this, "fenrelia.smartlauncher.notifier")) {
            // The notification color entry stays only while the notifier package is enabled.
            removePreferenceByKey("notificationColor");
        }

        // Sound theme is always removed, after section 0 has already bound it.
        removePreferenceByKey("soundTheme");

        if (!GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            removePreferenceByKey("DrawerAnimation2");
        }

        // The menu-button option is removed on API 14 and later when the device has no permanent
        // menu key.
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH) && !ViewConfiguration.get(this).hasPermanentMenuKey())
            removePreferenceByKey("menuButton");


        if (!GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            removePreferenceByKey("translucentDecors");
        }

        if (!GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.KITKAT)) {
            removePreferenceByKey("null");
        }

        // A resource flag can also hide the remove-ads entry.
        if (getResources().getBoolean(R.bool.hideProFeatures))
            removePreferenceByKey("removeAds");

        WindowHelper.applyWindowInsets(getWindow(), getWindow().getDecorView(), getWindow().getDecorView());
        WindowHelper.suggestWallpaperDimensions(this);

        // Extra-small screens get an opaque black background, replacing the one set earlier.
        if (getResources().getBoolean(R.bool.is_xsmall_screen))
            getWindow().getDecorView().setBackgroundColor(0xFF000000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // and that case is ignored.
        try {
            unregisterReceiver(premiumAccessReceiver);
        } catch (IllegalArgumentException e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only section 3 ever creates this receiver, in onResume.
        if (notificationReceiver != null)
            unregisterReceiver(notificationReceiver);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        // In non-pro builds a pro-only entry shows the coming-soon dialog, and nothing else
        // handles the click.
        if (preference instanceof ProPreference && !RemoteConfig.isProBuild()) {
            WindowHelper.showComingSoonDialog(this, "" + preference.getKey());
            return true;
        }


        // In the gestures section the clicked key is saved for request 6326 before the action
        // picker opens.
        if (section == 4) {
            selectedPreferenceKey = preference.getKey();
            GestureActions.showActionPicker(this, preference);
        }

        // Every click, including gesture clicks, also goes to the shared action handler, and
        // returning true marks it handled.
        PreferenceActionHandler.handlePreferenceClick(this, preference.getKey());
        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        if (permissionCallback != null) {
            permissionCallback.onRequestPermissionsResult(requestCode, grantResults);
            permissionCallback = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Section 3 refreshes the states that depend on other apps each time it is shown.
        if (section == 3) {
            CheckBoxPreference bootfix = (CheckBoxPreference) findPreference("bootPatcher");
            if (bootfix != null) {
                IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
                homeFilter.addCategory(Intent.CATEGORY_HOME);

                boolean isBootFixInstalled = false;
                ArrayList<IntentFilter> filters = new ArrayList<>();
                filters.add(homeFilter);
                ArrayList<ComponentName> activities = new ArrayList<>();
                // The bootfix box is checked only when the bootfix package is among the preferred
                // HOME activities, and this replaces the value bound in onCreate.
                getPackageManager().getPreferredActivities(filters, activities, null);
                for (ComponentName info : activities) {
                    if ("fenrelia.smartlauncher.bootfix".equals(info.getPackageName())) {
                        isBootFixInstalled = true;
                        break;
                    }
                }

                if (isBootFixInstalled)
                    bootfix.setChecked(true);
                else
                    bootfix.setChecked(false);
            }

            // When editionType is 1 the bootfix entry is removed after its state has been set.
            if (RemoteConfig.editionType == 1) {
                removePreferenceByKey("bootPatcher");
            }

            // The notifier box starts unchecked each time, and the receiver registered below
            // listens for the "notificationOk" broadcast.
            CheckBoxPreference notifierPref = (CheckBoxPreference) findPreference("fenrelia.smartlauncher.notifier");
            notifierPref.setChecked(false);

            // Check if the notification listener is enabled
            notificationReceiver = new NotifierReceiver(this);
            final IntentFilter filter = new IntentFilter("fenrelia.smartlauncher.notificationOk");
            registerReceiver(notificationReceiver, filter);

            try {
                // A test notification is posted and cancelled right away, and then a
                // "notificationCheck" broadcast is sent.
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                builder.setSmallIcon(R.drawable.none);

                final long testTime = 100;

                builder.setTicker("Checking notifications status");
                builder.setWhen(testTime);
                builder.setAutoCancel(true);
                builder.setContentTitle("Checking notifications status");
                builder.setContentText("Just a test, ignore it.");

                Notification n = builder.build();

                // Clearing the defaults turns off the default sound, vibration and lights for the
                // test notification.
                n.defaults = 0;
                nm.notify("Checking notifications", 50, n);
                // cancelAll removes every notification this app has shown, not only the test one.
                nm.cancelAll();
            } catch (Exception e) {
                // A failure only shows a toast; the check broadcast is still sent.
                Toast.makeText(this, "Impossible check if notifications are working on this device", Toast.LENGTH_SHORT).show();
            }

            final Intent notiIntent = new Intent("fenrelia.smartlauncher.notificationCheck");
            sendBroadcast(notiIntent);
        }

        // Runs for every section, and also after a migration start, when getPreferenceScreen() is
        // null and the walk returns at once.
        updateSummariesRecursive(getPreferenceScreen());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Uses the SharedPreferences file named after the package, the same one that onStop
        // unregisters from.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    protected void onStop() {
        super.onStop();

        getSharedPreferences(getPackageName(), MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
    }
}
