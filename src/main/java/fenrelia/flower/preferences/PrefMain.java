/*
 * Hosts the launcher's main settings screen. onCreate inflates the layout and calls resetMainView
 * to build the normal list, and onResume refreshes the developer entry, the home-screen icon and
 * the lockscreen entry. onClick sends each tapped row to a sub-screen, mostly PrefEngine with a
 * section number, or to backup, rating, purchase or the version dialog. setupSearch and
 * resetMainView switch between search results and the section list, and searchMode records which
 * is showing so onBackPressed can undo a search before leaving. premiumReceiver is registered in
 * onStart and unregistered in onDestroy, and billingManager lives from onCreate to onDestroy and
 * gets first look at activity results.
 */
package fenrelia.flower.preferences;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import fenrelia.billing.BillingManager;
import fenrelia.colorPicker.HSVColorPickerDialog;
import fenrelia.compat.DialogBuilder;
import fenrelia.compat.PermissionHelper;
import fenrelia.flower.AppContext;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.RemoteConfig;
import fenrelia.flower.WindowHelper;
import fenrelia.flower.core.AppListAdapter;
import fenrelia.flower.preferences.customView.MaterialButton;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.library.StartupTimer;
import fenrelia.smartdrawer.R;
import app.lockscreen.CryptoPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class PrefMain extends Activity {

    public static final int defaultSection;
    /**
     * Static, so it is shared by all instances; showIconPackDialog overwrites it for the two known
     * keys and leaves the previous value for any other key.
     */
    static Uri marketUri;
    /**
     * Bound to this activity at construction; it listens for the premium-access-changed broadcast
     * only between onStart and onDestroy.
     */
    private final BroadcastReceiver premiumReceiver = new PremiumAccessMainReceiver(this);
    /**
     * Rebuilt by setupSearch on each entry into search mode, holding a preference key, title and
     * summary per entry, so the texts follow the current locale.
     */
    StringTriple[] preferenceItems;
    LinearLayout searchResults;
    /**
     * Created and attached to the search box only once; the null check in setupSearch keeps
     * repeated searches from stacking extra text listeners.
     */
    SearchTextWatcher searchWatcher;
    private BillingManager billingManager;
    private Intent lockscreenIntent;
    /**
     * 1 while search results are shown, 0 for the normal section list; onBackPressed branches on
     * it.
     */
    private int searchMode = 0;
    /**
     * Counts easter-egg taps for the life of this activity; nothing here resets it, so taps past
     * ten keep recoloring the icon.
     */
    private int easterEggCount = 0;
    /**
     * Created for each backup tap and cleared after the first permission result is forwarded to
     * it.
     */
    private PermissionHelper permissionHelper;
    boolean restartPending = false;
    /**
     * Set once a firm press on the credits text has vibrated; cleared on each new touch.
     */
    boolean hasVibrated;

    static {
        defaultSection = 0;
    }

    /**
     * Walks the whole content view for tagged pro preferences; true switches each one to the "new"
     * badge and hides the full-version button, false shows the pro-only badge and brings the
     * button back.
     */
    static void setProPreferencesEnabled(PrefMain pref, boolean newState) {
        ArrayList<ButtonPreference> prefs = findProPreferences(((ViewGroup) pref.findViewById(android.R.id.content)));
        for (ButtonPreference prefProItem : prefs) {
            if (newState) {
                prefProItem.showNewBadge();
            } else {
                prefProItem.showOnlyProBadge();
            }

        }
        pref.findViewById(R.id.fullVersion).setVisibility(newState ? View.GONE : View.VISIBLE);
    }

    /**
     * Switches the screen into search mode
     */
    static void setupSearch(PrefMain self) {
        // Set before any view changes so that a back press from here on clears the search instead
        // of closing the screen.
        self.searchMode = 1;
        // Ten fixed entries; the first field of each is the preference key, the other two are the
        // localized title and summary.
        self.preferenceItems = new StringTriple[10];
        self.preferenceItems[0] = new StringTriple(self, "StatusBarVisibilty", self.getString(R.string.statusBarTitle), self.getString(R.string.statusBarSummary));
        self.preferenceItems[1] = new StringTriple(self, "OrientationMode", self.getString(R.string.orientationTitle), self.getString(R.string.orientationSummary));
        self.preferenceItems[2] = new StringTriple(self, "DrawerTheme", self.getString(R.string.ThemeTitle), self.getString(R.string.ThemeSummary));
        self.preferenceItems[3] = new StringTriple(self, "iconSize", self.getString(R.string.iconSizeTitle), self.getString(R.string.iconSizeSummary));
        // The column-count entries have no summary, so only their titles can match a search.
        self.preferenceItems[4] = new StringTriple(self, "DrwPortraitColumns", self.getString(R.string.portraitColumnsTitle), "");
        self.preferenceItems[5] = new StringTriple(self, "DrwLandscapeColumns", self.getString(R.string.landscapeColumnsTitle), "");
        self.preferenceItems[6] = new StringTriple(self, "DrawerAnimation", self.getString(R.string.drawerAnimationTitle), self.getString(R.string.drawerAnimationSummary));
        self.preferenceItems[7] = new StringTriple(self, "restartWizard", self.getString(R.string.RestartWizardTitle), self.getString(R.string.RestartWizardSummary));
        self.preferenceItems[8] = new StringTriple(self, "backup", self.getString(R.string.BackupTitle), self.getString(R.string.BackupSummary));
        self.preferenceItems[9] = new StringTriple(self, "restore", self.getString(R.string.RestoreTitle), self.getString(R.string.RestoreSummary));

        // Hides the header, memory readout and search button and shows the back arrow, which
        // resetMainView reverses.
        self.findViewById(R.id.title).setVisibility(View.GONE);
        self.findViewById(R.id.ramUsage).setVisibility(View.GONE);
        self.findViewById(R.id.searchbutton).setVisibility(View.GONE);
        self.findViewById(R.id.back).setVisibility(View.VISIBLE);
        EditText searchbox = self.findViewById(R.id.searchBox);
        searchbox.setVisibility(View.VISIBLE);
        // Focus must be on the box before showSoftInput, otherwise the keyboard request has no
        // target.
        searchbox.requestFocus();
        InputMethodManager imm = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchbox, InputMethodManager.SHOW_IMPLICIT);

        self.searchResults = self.findViewById(R.id.searchResults);
        // The results take the place of the section buttons until resetMainView swaps them back.
        self.findViewById(R.id.column1).setVisibility(View.GONE);
        self.searchResults.setVisibility(View.VISIBLE);
        // Listener for the keyboard's action key while typing in the search box.
        searchbox.setOnEditorActionListener(new HideKeyboardEditorListener(self));

        if (self.searchWatcher == null) {
            self.searchWatcher = new SearchTextWatcher(self);
            searchbox.addTextChangedListener(self.searchWatcher);
        }
        // Runs the watcher once on whatever text the box already holds, so results appear at once
        // without waiting for a keystroke.
        self.searchWatcher.afterTextChanged(searchbox.getEditableText());
    }

    /**
     * Each call raises the counter; taps 2, 5, 8 and 10 show a toast, and every tap from the tenth
     * on repaints the view with a hue-shifted launcher icon.
     */
    static void onEasterEggClick(PrefMain self, View view) {
        self.easterEggCount++;
        Toast toast;
        switch (self.easterEggCount) {
            case 2:
                toast = Toast.makeText(self, "...", Toast.LENGTH_SHORT);
                toast.show();
                break;
            case 5:
                toast = Toast.makeText(self, "What are you waiting for?", Toast.LENGTH_SHORT);
                toast.show();
                break;
            case 8:
                toast = Toast.makeText(self, "We are too busy to work on easter eggs", Toast.LENGTH_LONG);
                toast.show();
                break;
            case 10:
                toast = Toast.makeText(self, "What?! a shiny Smart Drawer appears!", Toast.LENGTH_LONG);
                toast.show();
                break;
            default:
                toast = null;
        }

        if (self.easterEggCount >= 10) {
            // Decodes the launcher icon and makes a mutable ARGB_8888 copy, since setPixel needs a
            // mutable bitmap.
            Bitmap oldImage = BitmapFactory.decodeResource(self.getResources(), R.drawable.ic_launcher).copy(Bitmap.Config.ARGB_8888, true);
            // Math.random() is in [0, 1), so after truncation the hue offset is a whole number
            // from 0 to 359.
            int colorRif = (int) (Math.random() * 360);
            Bitmap image = oldImage.copy(Bitmap.Config.ARGB_8888, true);
            for (int i = 0; i < image.getWidth(); i++) {
                for (int j = 0; j < image.getHeight(); j++) {
                    int pixel = image.getPixel(i, j);
                    float hsv[] = new float[3];
                    Color.colorToHSV(pixel, hsv);
                    // Shifts the hue and wraps it into 0..360: hue 300 with offset 100 gives 400 %
                    // 360 = 40; the pixel's alpha is kept as it was.
                    hsv[0] += colorRif;
                    hsv[0] = hsv[0] % 360;
                    image.setPixel(i, j, Color.HSVToColor(Color.alpha(pixel), hsv));

                }
            }
            ((ImageView) view).setImageBitmap(image);
        }
    }

    /**
     * Opens the default home settings, that is the activity where you can choose default home
     */
    public static void openDefaultHomeSettings(Context context) {
        // Three messages with the app label filled in: the first goes with the preferred-apps
        // screens, the second with the home settings screen, the third with the home chooser
        // fallback.
        String message = String.format(context.getString(R.string.setSLasDefaultInAppPref), context.getString(R.string.app_label));
        String messageSettings = String.format(context.getString(R.string.setSLasDefaultInHomePref), context.getString(R.string.app_label));
        String messageSelector = String.format(context.getString(R.string.setSLasDefaultSelector), context.getString(R.string.app_label));

        // Each attempt starts an explicitly named settings activity and returns after its toast;
        // if the activity does not exist startActivity throws, and the next attempt is tried.
        try {
            Intent intent2 = new Intent();
            intent2.setClassName("com.android.settings", "com.android.settings.SETTINGS$PreferredListSettingsActivity");
            context.startActivity(intent2);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        } catch (Exception e) {

        }

        //For Huawei devices
        if (WindowHelper.isHuawei(context)) {
            try {
                Intent intent2 = new Intent();
                // Same package with a differently spelled class name, tried only when the device
                // check passes.
                intent2.setClassName("com.android.settings", "com.android.settings.Settings$PreferredListSettingsActivity");
                context.startActivity(intent2);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                return;
            } catch (Exception e) {

            }
        }

        try {
            Intent intent2 = new Intent();
            intent2.setClassName("com.android.settings", "com.android.settings.applications.PreferredListSettings");
            context.startActivity(intent2);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        } catch (Exception e) {

        }
        // The home settings action is tried only from API 19 up to, but not including, API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
                context.startActivity(intent);
                Toast.makeText(context, messageSettings, Toast.LENGTH_LONG).show();
                return;
            } catch (Exception e) {

            }
        }

        //Toggle the fake home component, open the home intent, then disable it again
        ComponentName compName = new ComponentName(context, ExportedActivities$FakeHome.class);
        // Flips the fake home component: enabled becomes disabled, and anything else (disabled or
        // default) becomes enabled, before launching the HOME intent.
        PackageManager pckMan = context.getPackageManager();
        int currentSetting = pckMan.getComponentEnabledSetting(compName);

        int newSetting = (currentSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED :
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED;

        pckMan.setComponentEnabledSetting(compName, newSetting, PackageManager.DONT_KILL_APP);
        Log.e("COMPONENT TO", newSetting + "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);
        Toast.makeText(context, messageSelector, Toast.LENGTH_LONG).show();
        // Whatever the starting state was, the fake home component ends up disabled after the
        // chooser intent has been sent.
        pckMan.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Shows the developer entry and a heap readout, and on API 24 and later enables the quick
     * settings tile service component; the flag argument does not change what is shown.
     */
    final void updateDeveloperMode(boolean developerState) {
        View developerButton = findViewById(R.id.developermode);
        //Developer options are always shown
        if (true) {
            developerButton.setVisibility(View.VISIBLE);
            findViewById(R.id.ramUsage).setVisibility(View.VISIBLE);
            // Heap in use is total minus free, in MiB: 50 331 648 total and 20 971 520 free gives
            // 29 360 128 bytes, which divided by 1 048 576 is 28 MB.
            long RAMUsage = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576L;
            ((TextView) findViewById(R.id.ramUsage)).setText((RAMUsage) + " MB");
            findViewById(R.id.ramUsage).setOnClickListener(new DebugInfoClickListener(this));
        } else {
            developerButton.setVisibility(View.GONE);
            findViewById(R.id.ramUsage).setVisibility(View.GONE);
        }
        if (GeneralTools.isApi24) {
            getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(), MinimalModeQuickSettingsService.class.getName()), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Depth-first search: a ViewGroup's matching descendants are added before the group itself is
     * tested, and only ButtonPreference views tagged "prolabel_prolabel" are collected; a view
     * tree with no children yields an empty list.
     */
    private static ArrayList findProPreferences(ViewGroup vg) {
        ArrayList arr = new ArrayList();

        for (int i = 0, l = vg.getChildCount(); i < l; i++) {
            View child = vg.getChildAt(i);

            if (child instanceof ViewGroup) {
                arr.addAll(findProPreferences((ViewGroup) child));
            }

            Object tag = child.getTag();
            if ((child instanceof ButtonPreference)
                    && ("prolabel_" + "prolabel").equals(tag)) {
                arr.add((ButtonPreference) child);
            }


        }
        return arr;
    }

    /**
     * editionType 0 opens this package's page through the market scheme; any other value opens the
     * package on a second store's web page. If nothing can handle the intent, the error is only
     * logged.
     */
    final void openStore() {
        try {
            Intent intent = RemoteConfig.editionType == 0 ? new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())) :
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName()));

            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Log.e("PrefMain", "No web store is installed");
        }
    }

    /**
     * Puts the screen back in its normal state and is called both from onCreate and when back is
     * pressed during a search, so everything it sets up must be fine to repeat.
     */
    private void resetMainView() {
        searchMode = 0;

        // Times only the four visibility changes below and logs the elapsed milliseconds.
        long t = System.currentTimeMillis();
        findViewById(R.id.searchResults).setVisibility(View.GONE);
        findViewById(R.id.column1).setVisibility(View.VISIBLE);
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        findViewById(R.id.searchBox).setVisibility(View.GONE);
        findViewById(R.id.ramUsage).setVisibility(View.VISIBLE);
        Log.e("reqtime", "reqtime: " + (System.currentTimeMillis() - t));


        WindowHelper.applyStatusBarVisibilityWithClear(this);

        //Getting rid of theme-related background if no-theme is active
        if (RemoteConfig.noThemeMode) {
            getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        } else {
            // Translucent black over the theme background, in place of the solid black used in
            // no-theme mode.
            getWindow().getDecorView().setBackgroundColor(0x88000000);
        }


        //Hiding pro features if this is pro or hideProFeatures is true
        View fullVersionButton = findViewById(R.id.fullVersion);
        // Only hides the full-version button; nothing here shows it again, that is left to
        // setProPreferencesEnabled.
        if (RemoteConfig.isProBuild() || getResources().getBoolean(R.bool.hideProFeatures)) {
            fullVersionButton.setVisibility(View.GONE);
        }

        findViewById(R.id.setDefault).setVisibility(View.GONE);

        if (getResources().getBoolean(R.bool.is_large_screen)) {
            RemoteConfig.initPreferences();
        }

        boolean isFirstRun = PrefsHelper.defaultFlag;
        int usermode = PrefsHelper.getIntPref(this, "UserMode", getResources().getInteger(R.integer.def_usermode));

        findViewById(R.id.pref_searchbar).setVisibility(View.GONE);
        // A long press on the version row goes to the developer-mode listener, separate from the
        // short click handled in onClick.
        findViewById(R.id.infoVersion).setOnLongClickListener(new DeveloperModeLongClickListener(this));

        // Applies the system typeface to every TextView under the decor view, including the search
        // box and button labels.
        applyTypefaceRecursive(getWindow().getDecorView(), AppContext.systemTypeface);

        findViewById(R.id.searchbutton).setVisibility(View.VISIBLE);
        findViewById(R.id.searchbutton).setOnClickListener(new PrefMainClickListener2(this));

        //Limited time promotion
        if (BillingManager.isDiscountReminderDue()) {
            // The percent is put into the localized promotion text, for example "%d%%" would
            // become "25%", and the result is upper-cased in the default locale.
            final int DISCOUNT_PERCENT = 25;
            String limitedPromotion = String.format(getString(R.string.limited_promo_message), DISCOUNT_PERCENT);
            ((TextView) findViewById(R.id.fullVersionText)).setText(limitedPromotion.toUpperCase(Locale.getDefault()));
            ((MaterialButton) findViewById(R.id.fullVersion)).setColor2(0xFFF9A825);
        }

        // API 21 and later get the medium sans-serif face for the button label; older versions
        // fall back to the default family in bold.
        if (GeneralTools.isApi21) {
            ((TextView) findViewById(R.id.fullVersionText)).setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            ((TextView) findViewById(R.id.fullVersionText)).setTypeface(Typeface.create((String) null, Typeface.BOLD));
        }

        int prefSeparatorsId[] = {R.id.pref_homescreen, R.id.separator1, R.id.pref_searchbar, R.id.pref_gestures, R.id.plugins, R.id.widgetPreferences};
        for (int i = 0; i < 6; i++) {
            int id = prefSeparatorsId[i];
            findViewById(id);
        }
    }

    /**
     * Asks which activity the HOME intent resolves to by default; true when that is this package
     * or the bootfix package. When several homes exist with no default chosen, the resolved
     * activity belongs to the system chooser, so the result is false.
     */
    public static boolean isDefaultHome(Context context) {
        long t = System.currentTimeMillis();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String packageName = resolveInfo.activityInfo.packageName;
        String packageName2 = context.getPackageName();
        t = System.currentTimeMillis() - t;
        return packageName2.equals(packageName) || "fenrelia.smartlauncher.bootfix".equals(packageName);
    }

    /**
     * Picks a dialog title, an adapter category (1 for BubbleTheme, 3 for DrawerTheme, 1 for any
     * other key) and the store search URI, then shows the adapter as a grid with 64 dp rows.
     */
    public static void showIconPackDialog(final Context context, final String preferenceKey) {
        int category;
        DialogBuilder builder = new DialogBuilder(context);
        switch (preferenceKey) {
            case "BubbleTheme":
                builder.setTitleRes(R.string.BubbleThemeTitle);
                category = 1;
                marketUri = Uri.parse("market://search?q=icon%20pack&c=apps");
                break;
            case "DrawerTheme":
                builder.setTitleRes(R.string.ThemeTitle);
                category = 3;
                marketUri = Uri.parse("market://search?q=icon%20pack&c=apps");
                break;
            default:
                category = 1;
                break;

        }

        AppListAdapter adapter = new AppListAdapter(context, category);
        // The listener gets the builder, adapter and key so a tap can be tied to this preference
        // and this dialog.
        ThemeItemClickListener listener = new ThemeItemClickListener(builder, context, adapter, preferenceKey);
        builder.setRowHeightDp(64);
        builder.addAdapterGrid(adapter, listener);

        builder.show();
    }

    /**
     * Opens the picker on the stored color for the key, or on defcolor when none is stored;
     * defcolor is also passed to the dialog itself.
     */
    public static void showColorPicker(final Context context, final String preferenceKey, int defcolor) {

        int color = PrefsHelper.getIntPref(context, preferenceKey, defcolor);

        HSVColorPickerDialog cp = new HSVColorPickerDialog(context, color, defcolor, false,
                new ColorPickedListener(context, preferenceKey));
        cp.show();
    }

    /**
     * Recurses into every ViewGroup and sets the font only on leaf TextViews; views of other types
     * are left alone.
     */
    private void applyTypefaceRecursive(final View v, final Typeface font) {

        if (v instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                applyTypefaceRecursive(((ViewGroup) v).getChildAt(i), font);
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(font);
        }
    }

    /**
     * Reads assets/licenses.xml, renders it as HTML in a 12 sp message with clickable links, and
     * shows it with a back button; any exception, such as the asset being absent, ends in a short
     * error toast instead.
     */
    public static void showLicences(Context context) {
        try {
            DialogBuilder builder = new DialogBuilder(context);
            builder.setTitle(context.getString(R.string.licences));

            InputStream license = context.getAssets().open("licenses.xml");
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[license.available()];
            license.read(buffer);
            license.close();

            builder.setSpannedMessage(Html.fromHtml(new String(buffer)));

            builder.getMessageView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            builder.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
            builder.setNegativeButton(context.getString(R.string.back),
                    new ActionClickListener(builder));

            builder.show();
        } catch (Exception e) {
            Toast.makeText(context, "Error, missing resources", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes a View so it can serve as a click handler; the view itself is ignored.
     */
    public void callSelector(View v) {

        PrefMain.openDefaultHomeSettings(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing manager gets the result first; only results it does not claim, or any result
        // when it is null, reach the default handling.
        if (billingManager == null || !billingManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // During a search, back clears the query and the result rows and returns to the section
        // list without leaving the activity.
        if (searchMode == 1) {
            ((EditText) findViewById(R.id.searchBox)).setText("");
            ((ViewGroup) findViewById(R.id.searchResults)).removeAllViews();
            resetMainView();
        } else {
            // Outside search mode the activity closes with the fast fade animation.
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
            int animationType = HomeScreen.appsAnimationType;
        }
    }

    /**
     * Dispatches on the tapped view's id. Most rows open PrefEngine with a "section" extra, and
     * the fade transition at the end runs after every branch, including ids that match nothing.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void onClick(View v) {
        Intent newPref;
        final int id = v.getId();

        if (id == R.id.pref_global) {
            newPref = new Intent(this, PrefEngine.class);
            newPref.putExtra("section", 0);
            startActivity(newPref);
        } else if (id == R.id.pref_homescreen) {
            newPref = new Intent(this, PrefEngine.class);
            newPref.putExtra("section", 10);
            startActivity(newPref);
        } else if (id == R.id.pref_drawer) {
            newPref = new Intent(this, PrefEngine.class);
            newPref.putExtra("section", 11);
            startActivity(newPref);
        } else if (id == R.id.lockPreferences) {
            // Sends the lockscreen-preferences action only to the package of the lockscreen
            // component stored in onResume. This row is shown only when that component exists, and
            // a failed launch shows a toast.
            newPref = new Intent("fenrelia.smartlauncher.lockscreenpreferences").setPackage(lockscreenIntent.getComponent().getPackageName());
            try {
                startActivity(newPref);
            } catch (Exception e) {
                Toast.makeText(this, "Error, lockscreen preference activity", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.pref_theme) {
            newPref = new Intent().setClass(this, ThemeSelector.class);
            startActivity(newPref);
        } else if (id == R.id.pref_lockscreen) {
            newPref = new Intent().setClass(this, LockscreenSelector.class);
            startActivity(newPref);
        } else if (id == R.id.plugins) {
            newPref = new Intent(this, PrefEngine.class);
            newPref.putExtra("section", 3);
            startActivity(newPref);
        } else if (id == R.id.pref_animation) {
            newPref = new Intent(this, PrefEngine.class);
            newPref.putExtra("section", 7);
            startActivity(newPref);
        } else if (id == R.id.backUp) {

            // A fresh helper is stored so onRequestPermissionsResult can pass the outcome back to
            // it; the backup runs directly when storage write access is already granted.
            permissionHelper = new PermissionHelper();
            final BackupTask backupCallback = new BackupTask(this);
            if (!PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // We don't have permission, so ask it
                permissionHelper.requestPermissionWithRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.intro_useBackupFeature,
                        new BackupPermissionCallback(this, backupCallback));
            } else {
                // It's okay
                new BackupManager().performBackup(this, backupCallback);
            }
        } else if (id == R.id.pref_gestures) {
            newPref = new Intent(this, PrefEngine.class);
            newPref.putExtra("section", 4);
            startActivity(newPref);
        } else if (id == R.id.vote) {
            // When rating is turned off remotely, the store page opens directly; otherwise a
            // rating dialog is shown whose bar listener receives the builder and content view.
            if (!RemoteConfig.getInstance().isRateUsEnabled()) {
                openStore();
            } else {
                DialogBuilder builder = new DialogBuilder(this);
                builder.setTitleRes(R.string.rateUs);
                LayoutInflater inflater = LayoutInflater.from(builder.getContext());
                final View contentView = inflater.inflate(R.layout.dialog_rating, null);
                RatingBar rating = contentView.findViewById(R.id.ratingBar);
                rating.setOnRatingBarChangeListener(new RatingBarListener(this, builder, contentView));
                builder.setContentView(contentView);
                builder.showCancelButton();
                builder.show();
            }
        } else if (id == R.id.pref_searchbar) {
            newPref = new Intent(this, PrefEngine.class);
            newPref.putExtra("section", 9);
            startActivity(newPref);
        } else if (id == R.id.privacyPolicy) {
            newPref = new Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse("http://www.appmaker.example/privacy-policy/"));
            startActivity(newPref);
        } else if (id == R.id.pref_permissions) {
            newPref = new Intent(this, PrefEngine.class);
            newPref.putExtra("section", 12);
            startActivity(newPref);
        } else if (id == R.id.developermode) {
            newPref = new Intent(this, PrefEngine.class);
            newPref.putExtra("section", 8);
            startActivity(newPref);
        } else if (id == R.id.widgetPreferences) {
            // Non-pro builds get the coming-soon dialog instead of the widget section.
            if (!RemoteConfig.isProBuild()) {
                WindowHelper.showComingSoonDialog(this, "pref_widget");
            } else {
                newPref = new Intent(this, PrefEngine.class);
                newPref.putExtra("section", 2);
                startActivity(newPref);
            }
        } else if (id == R.id.fullVersion) {

            // billingManager is created in onCreate, so the pro-version fallback runs only if that
            // did not happen.
            if (billingManager != null) {
                boolean discountReminderDue = BillingManager.isDiscountReminderDue();
                billingManager.startPurchase();
            } else {
                WindowHelper.openProVersion(this, "pref_fullversion");
            }
        } else if (id == R.id.infoVersion) {
            DialogBuilder builder = new DialogBuilder(this);
            @SuppressLint("InflateParams") final View dialogView = builder.getDialog().getLayoutInflater().inflate(R.layout.dialog_infoversion, null);

            View iconView = dialogView.findViewById(R.id.icon);
            int iconResId = 0;
            // Pro builds look the pro icon up by name; getIdentifier returns 0 when no such
            // drawable exists, which the next check turns into the regular launcher icon.
            if (RemoteConfig.isProBuild()) {
                ((TextView) dialogView.findViewById(R.id.bigTitle)).setText(R.string.app_label_pro);
                iconResId = getResources().getIdentifier("ic_launcher_pro", "drawable", getPackageName());
            }
            if (iconResId == 0) {
                iconResId = R.drawable.ic_launcher;
            }

            // Decodes the icon straight from the raw resource stream, then closes it and ignores
            // any close error.
            InputStream iconStream = getResources().openRawResource(iconResId);
            Bitmap icon = BitmapFactory.decodeStream(iconStream);
            try {
                iconStream.close();
            } catch (IOException e) {
            }
            ((ImageView) iconView).setImageBitmap(icon);

            iconView.setOnClickListener(new PrefMainClickListener(this));

            builder.setNeutralButton(getString(R.string.licences), new PrefMainActionListener(this));
            builder.setPositiveButton(getString(R.string.credits), new CreditsClickListener(this));

            // videolink may be missing from the layout
            View videolink = dialogView.findViewById(R.id.videolink);
            if (videolink != null) {
                videolink.setOnClickListener(new YoutubeLinkClickListener(this));
            }

            final TextView versionText = dialogView.findViewById(R.id.infoversion);
            String versionName;
            try {
                String appFlavor = GeneralTools.getFlavorCode(this);
                // The version shown is the package's versionName followed by the flavor code; if
                // the package cannot be found it shows "unknow".
                versionName   = getPackageManager().getPackageInfo(getPackageName(), 0).versionName + appFlavor;
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionName = "unknow";
            }

            versionText.setText(Html.fromHtml("Version: " + versionName + "<br/>" + getString(R.string.creator)));

            TextView translatorText = dialogView.findViewById(R.id.translator);
            String translator = getString(R.string.translator);
            // The translator line is hidden when the string is empty or is still the untranslated
            // "translated by:" label, compared without case.
            if (translator.equals("") || translator.equalsIgnoreCase("translated by:")) {
                translatorText.setVisibility(View.GONE);
            }
            translatorText.setText(translator);
            // Links in the version text are clickable for every edition except type 1.
            if (RemoteConfig.editionType != 1) {
                versionText.setMovementMethod(LinkMovementMethod.getInstance());
            }

            builder.setContentView(dialogView);
            builder.show();
        }
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
    }

    /**
     * Order matters: the layout must be inflated before resetMainView looks up its views, and the
     * extra-small-screen black background overrides the translucent one resetMainView set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.preferences);
        resetMainView();
        WindowHelper.applyWindowInsets(getWindow(), findViewById(R.id.screen),
                findViewById(R.id.screen));


        if (getResources().getBoolean(R.bool.is_xsmall_screen)) {
            getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        }

        findViewById(R.id.pref_permissions);
        // Deletes the thumbnail folder under external storage on each creation of this screen.
        GeneralTools.deleteFileOrChildren(Environment.getExternalStorageDirectory() + "/.smartlauncher/thumb/");

        StartupTimer.reset();

        // Created last; onActivityResult and the full-version click rely on it, and onDestroy
        // disposes it.
        billingManager = new BillingManager(this);

    }

    /**
     * Disposes billing and undoes the onStart registration; unregistering a receiver that is not
     * registered throws IllegalArgumentException, which is ignored here.
     */
    @Override
    public void onDestroy() {

        if (billingManager != null) {
            billingManager.dispose();
        }

        try {
            unregisterReceiver(premiumReceiver);
        } catch (IllegalArgumentException e) {

        }
        super.onDestroy();
    }

    /**
     * Forwards only the request code and grant results, then drops the helper so each one handles
     * exactly one result; with no pending request the call does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
            permissionHelper = null;
        }
    }

    /**
     * Refreshes state that can change while the screen is away: developer entry and heap readout,
     * the home-screen icon for the stored design, and whether the lockscreen preferences row is
     * shown.
     */
    @Override
    protected void onResume() {
        StartupTimer.recordStep("PrefMain:onResume");
        super.onResume();


        updateDeveloperMode(RemoteConfig.initPreferences());
        int flowerMode = PrefsHelper.getIntPref(getApplicationContext(), "FlowerDesign", 0);
        ButtonPreference pref_homeScreen = findViewById(R.id.pref_homescreen);
        // FlowerDesign 0, 1, 2 and 3 pick the flower, grid, arc and honeycomb icons; any other
        // value leaves the icon from the layout.
        switch (flowerMode) {
            case 0:
                pref_homeScreen.setIcon(R.drawable.pref_homescreen_flower);
                break;
            case 1:
                pref_homeScreen.setIcon(R.drawable.pref_homescreen_grid);
                break;
            case 3:
                pref_homeScreen.setIcon(R.drawable.pref_homescreen_honeycomb);
                break;
            case 2:
                pref_homeScreen.setIcon(R.drawable.pref_homescreen_arc);
                break;
        }

        // If reading or parsing the stored URI throws, lockscreenIntent is cleared to null.
        // The visibility check below decides from that value.
        CryptoPreferences lockscreenPreferences = null;
        try {
            lockscreenPreferences = new CryptoPreferences(getBaseContext());
            lockscreenIntent = Intent.parseUri(lockscreenPreferences.getLockScreenUri(), 0);
        } catch (Exception e) {
            lockscreenIntent = null;
        } finally {
            // The preferences object is unregistered in finally, so it is released whether parsing
            // the URI succeeded or failed.
            if (lockscreenPreferences != null) {
                lockscreenPreferences.unregister();
            }
        }
        // onClick's lockscreen branch reads lockscreenIntent.getComponent(), so the row must stay
        // hidden whenever either is null.
        if (lockscreenIntent == null || lockscreenIntent.getComponent() == null) {
            findViewById(R.id.lockPreferences).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lockPreferences).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        // Registers the premium-access receiver on each start; the matching unregister happens in
        // onDestroy.
        super.onStart();

        IntentFilter filter = new IntentFilter("fenrelia.action.hasPremiumAccessChanged");
        registerReceiver(premiumReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
