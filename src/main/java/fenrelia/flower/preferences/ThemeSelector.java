/*
 * Lists themes in two modes that share one list, themeItems, which the adapter also holds. Mode 0
 * fills the list from installed packages: a full-themes header, a built-in default theme, matching
 * theme packages sorted by title, and then an icon-pack section. Mode 1 clears the list and
 * fetches a JSON catalog, whose response comes back through onThemeListLoaded. Taps on theme items
 * go to showThemeOptions, which checks the theme's minimum app version and offers its icon-pack,
 * font and wallpaper parts as checkboxes. Taps on installed items go to showThemeMenu, which
 * offers vote, details, licences and uninstall actions.
 */
package fenrelia.flower.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;
import fenrelia.flower.RemoteConfig;
import fenrelia.flower.WindowHelper;
import fenrelia.flower.core.AppListAdapter;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeSelector extends SelectorActivity {
    /**
     * Index of the full-themes header in mode 0. The default theme entry is placed right after it,
     * at DEFAULT_ID + 1.
     */
    public static final int DEFAULT_ID = 0;

    /**
     * Raw list that mixes TextListEntry headers, ThemeItem2 themes and AppListEntry icon packs.
     * The same instance is given to the adapter, so edits appear after the next filter pass.
     */
    private ArrayList themeItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An existing list is cleared rather than replaced, so it stays the same instance.
        if (themeItems == null)
            themeItems = new ArrayList<>();
        else
            themeItems.clear();
        // Both the cancelAll call and setTag in loadContent's download branch use this tag.
        downloadRequestTag = "themeDownloadRequest";
        super.onCreate(savedInstanceState);

        // The adapter is built after super.onCreate, wrapping the shared list.
        adapter = new ThemeSelectorAdapter(this, themeItems);
        // An external request to set a theme names a package in the "package" extra. Without that
        // extra, nothing extra is shown.
        if (getIntent().getAction() != null && getIntent().getAction().equals("fenrelia.smartlauncher.setGSLTHEME")) {
            String packageName = getIntent().getStringExtra("package");
            if (packageName != null) {
                // A package with an action-drawer icon gets the full theme options with kind 0.
                // Any other package gets only the icon-theme options.
                if (PrefEngine.hasActionDrawerIcon(this, packageName))
                    showThemeOptions(this, packageName, 0);
                else
                    PrefEngine.showIconsThemeOptions(this, packageName);
            }
        }

        setTitle(R.string.theme);
        bindClickListeners();

        // The scroll listener is attached before the adapter is set on the list.
        recyclerView.addOnScrollListener(new SelectorScrollListener(this));
        recyclerView.setAdapter(adapter);

        // The default is true, so the compatibility notice appears on each launch until something
        // stores false under this key.
        if (PrefsHelper.getBooleanPref(this, "shouldShowThemeCompatibilityMsg", true)) {
            final DialogBuilder dialog = new DialogBuilder(this);
            dialog.setMessage("These themes are designed to work with Smart Launcher 3.\n" +
                    "You can use them with Smart Drawer but some features could be not available.");
            dialog.setPositiveButtonRes(android.R.string.ok, new ThemeCompatClickListener(this, dialog));
            dialog.show();


        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When remote config enables theme ads, builds a "theme applied" dialog but does not show it
     * here; it is handed to BackupOptionsClickListener, and is null otherwise. The options dialog
     * opens only if the version check below passes.
     */
    static void showThemeOptions(final Context context, final String packageName, int kind) {
        final AlertDialog uiThemeSelectedDialog;
        if (RemoteConfig.getInstance().isThemeAdsEnabled()) {
            AlertDialog.Builder tempDialogBuilder = GeneralTools.createDialogBuilder(context);
            final LayoutInflater inflater = LayoutInflater.from(tempDialogBuilder.getContext());
            View layout = inflater.inflate(R.layout.dialog_theme_applied, null);

            tempDialogBuilder.setView(layout);
            TextView themeName = layout.findViewById(R.id.themeName);

            String extra = "";
            // The kind picks a suffix for the label: 1 gives " Flower", 2 gives " Grid", and any
            // other value gives none. For example, "Ocean" with kind 2 shows as "Ocean Grid".
            if (kind == 1)
                extra = " Flower";
            else if (kind == 2)
                extra = " Grid";

            themeName.setText(GeneralTools.getAppLabel(context, packageName, "") + extra);

            uiThemeSelectedDialog = tempDialogBuilder.create();

            View closeLayout = layout.findViewById(R.id.ic_close);
            // On Lollipop and later the close button uses the theme's borderless selectable
            // background. The TypedArray is recycled once the drawable has been read. Older
            // versions use a static drawable instead.
            if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                int[] attrs = new int[]{android.R.attr.selectableItemBackgroundBorderless};
                TypedArray ta = closeLayout.getContext().obtainStyledAttributes(attrs);
                Drawable itemBackground = ta.getDrawable(0);
                ta.recycle();
                closeLayout.setBackgroundDrawable(itemBackground);
            } else {
                closeLayout.setBackgroundResource(R.drawable.list_selected_light);
            }

            closeLayout.setOnClickListener(new DialogDismissClickListener(uiThemeSelectedDialog));
        } else {
            uiThemeSelectedDialog = null;
        }

        Intent lockIntent = PrefEngine.lockIntent;
        boolean checkPassed = false;
        // The theme may require a minimum version of this app
        try {
            Resources r = context.getPackageManager().getResourcesForApplication(packageName);
            // getIdentifier returns 0 when the theme declares no min_version. getInteger(0) then
            // throws NotFoundException, and that case is treated as passing.
            int id = r.getIdentifier("min_version", "integer", packageName);
            try {
                int minVersion = r.getInteger(id);
                int installedVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                // For example, a min_version of 300 against an installed versionCode of 290 shows
                // the toast, and no options dialog appears. An unknown package leaves checkPassed
                // false, with no message.
                if (minVersion <= installedVersion) {
                    checkPassed = true;
                } else {
                    Toast.makeText(context, "You need to download the last version of Smart Drawer to use this theme", Toast.LENGTH_SHORT).show();
                }
            } catch (Resources.NotFoundException ex) {
                checkPassed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (checkPassed) {

            final DialogBuilder dialog = new DialogBuilder(context);
            final LayoutInflater inflater = dialog.getDialog().getLayoutInflater();
            View layout = inflater.inflate(R.layout.chooser_theme_options, null, false);

            ((TextView) layout.findViewById(R.id.title)).setText(R.string.theme);

            // An empty string means that no drawer theme is currently stored.
            String currentTheme = PrefsHelper.getStringPref(context, "DrawerTheme", "");
            final CheckBox categoriesCb = layout.findViewById(R.id.cb_categories);
            final CheckBox iconPackCb = layout.findViewById(R.id.cb_iconpack);
            TextView iconPackLabel = layout.findViewById(R.id.iconpack_opt_label);
            TextView fontLabel = layout.findViewById(R.id.font_opt_label);
            CheckBox fontCb = layout.findViewById(R.id.cb_font);
            CheckBox wallpaperCb = layout.findViewById(R.id.cb_wallpaper);

            String iconsThemePackage = PrefEngine.getIconPackPackage(context, packageName);

            Resources r;
            boolean hasWallpaper = false;

            // The theme counts as carrying wallpaper if it has any one of three resources:
            // drawable wall0, string default_wallpaper or array wallpapers. Any exception counts
            // as having no wallpaper.
            try {
                r = context.getPackageManager().getResourcesForApplication(packageName);
                if (r.getIdentifier("wall0", "drawable", packageName) != 0 ||
                        r.getIdentifier("default_wallpaper", "string", packageName) != 0 ||
                        r.getIdentifier("wallpapers", "array", packageName) != 0) {
                    hasWallpaper = true;
                } else {
                    hasWallpaper = false;
                }
            } catch (Exception ex) {
                hasWallpaper = false;
            }
            boolean hasFont = false;

            try {

                r = context.getPackageManager().getResourcesForApplication(packageName);
                InputStream fontIs;
                try {
                    // A font exists only if the asset theme_font.ttf opens. An IOException leaves
                    // hasFont false, and the stream is closed at once because only its presence
                    // matters.
                    fontIs = r.getAssets().open("theme_font.ttf");
                    hasFont = fontIs != null;
                    fontIs.close();
                } catch (IOException e) {
                }

            } catch (Exception e) {
                hasFont = false;
            }

            // The icon-pack option has three outcomes. If a theme is set but this package provides
            // no icon pack, the label changes to "reset". If the current theme already equals this
            // pack, the option is hidden and unchecked. Both values empty also counts as equal, so
            // the option is hidden.
            if (!currentTheme.equals("") && iconsThemePackage.equals(""))
                iconPackLabel.setText(R.string.reseticonpack);
            else if (currentTheme.equals(iconsThemePackage)) {
                iconPackCb.setChecked(false);
                iconPackCb.setVisibility(View.GONE);
                iconPackLabel.setVisibility(View.GONE);
            }
            Typeface currentFont = AppContext.systemTypeface;

            // A custom font with no theme font turns the option into "reset font". With no custom
            // font and no theme font, the option is hidden and unchecked. A theme that has a font
            // leaves the option as it is.
            if (currentFont != null && !hasFont) {
                fontLabel.setText(R.string.resetfont);
            } else if (currentFont == null && !hasFont) {
                fontCb.setChecked(false);
                fontCb.setVisibility(View.GONE);
                fontLabel.setVisibility(View.GONE);
            }

            // Without wallpaper, the checkbox stays visible but is disabled and unchecked.
            // BackupOptionsClickListener also receives hasWallpaper itself.
            if (!hasWallpaper) {
                wallpaperCb.setEnabled(false);
                wallpaperCb.setChecked(false);
            }
            dialog.setContentView(layout);

            // The positive button carries every checkbox, the kind and the optional ads dialog, so
            // applying the choices happens entirely in BackupOptionsClickListener.
            dialog.setPositiveButton(context.getString(R.string.set), new BackupOptionsClickListener(categoriesCb, fontCb, hasWallpaper, wallpaperCb, iconPackCb, dialog, context, packageName, kind, uiThemeSelectedDialog));
            dialog.setNegativeButton(context.getString(android.R.string.cancel), new DismissClickListener2(dialog));
            dialog.show();

            // The width is capped at 400dp on large screens. The window layout is set after
            // show().
            if (context.getResources().getBoolean(R.bool.is_large_screen))
                dialog.getDialog().getWindow().setLayout(GeneralTools.dpToPx(400.0F), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Reads the theme package's assets/licenses.xml into a String in one read, sizing the buffer
     * with available(). Returns null when the package or the asset cannot be found or read.
     */
    private String readLicences(String packageName) {
        PackageManager pm = getPackageManager();
        String result = null;
        try {
            Resources r = pm.getResourcesForApplication(packageName);
            InputStream in_s = r.getAssets().open("licenses.xml");

            byte[] b = new byte[in_s.available()];
            in_s.read(b);
            in_s.close();

            result = new String(b);

        } catch (IOException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Any exception while building or showing the dialog produces the "missing resources" toast
     * instead.
     */
    static void showLicences(final ThemeSelector themeSelector, String packageName) {
        try {
            final DialogBuilder licensesDialog = new DialogBuilder(themeSelector);
            licensesDialog.setTitle(themeSelector.getString(R.string.licences));
            licensesDialog.setSpannedMessage(Html.fromHtml(themeSelector.readLicences(packageName)));
            // The HTML is shown at 12sp, and LinkMovementMethod makes its links tappable.
            licensesDialog.getMessageView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            licensesDialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
            licensesDialog.setNegativeButton(themeSelector.getString(R.string.back), new DialogButtonClickListener(themeSelector, licensesDialog));
            licensesDialog.show();
        } catch (Exception e) {
            Toast.makeText(themeSelector, "Error, missing resources", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends one ThemeItem2 for each catalog entry in "data" whose package is not enabled on the
     * device. The list is cleared in loadContent before the request goes out, so entries do not
     * pile up across loads.
     */
    static void onThemeListLoaded(ThemeSelector themeSelector, JSONObject response) throws JSONException {
        JSONArray themes = response.getJSONArray("data");
        for (int i = 0; i < themes.length(); i++) {
            String author = "";
            JSONObject theme = themes.getJSONObject(i);
            String packageName = theme.getString("packageName");
            String label = theme.getString("label");
            String authorName = theme.getString("name_author");
            // The catalog sends the literal text "null" when there is no author, and that becomes
            // an empty author.
            if (!authorName.equals("null"))
                author = authorName;
            // Only a "paid" value of 1 marks the item as paid. A non-numeric value throws
            // NumberFormatException out of this method.
            Boolean paid = Integer.parseInt(theme.getString("paid")) == 1;

            // Only themes that are not installed yet are listed
            if (!GeneralTools.isPackageEnabled2(themeSelector.getApplicationContext(), packageName)) {
                String thumbName = theme.getString("thumbName");
                Long updateTime = Long.valueOf(theme.getString("update_time"));
                ThemeItem item = new ThemeItem2(packageName, label, thumbName, updateTime);
                item.setPaid(paid);
                item.author = author;
                themeSelector.themeItems.add(item);
            }
        }
        // An empty filter re-runs the adapter's search filter over the updated list.
        themeSelector.adapter.getSearchFilter().filter("");
    }

    /**
     * When no global theme is stored, the app's own package name is returned, which the code uses
     * for the built-in default theme.
     */
    public static String getGlobalTheme() {
        return PrefsHelper.getStringPref(AppContext.getInstance(), "GlobalTheme", AppContext.getInstance().getPackageName());
    }

    private void showThemeMenu(final String packageName) {
        AlertDialog.Builder dialogBuilder = GeneralTools.createDialogBuilder(this);

        final String globalTheme = getGlobalTheme();
        final String voteString;
        final String appDetailsString;
        if (globalTheme.equals(packageName)) {
            voteString = getString(R.string.voteTitle);
            appDetailsString = getString(R.string.appdetails);
        }

        // The licences entry appears only when licenses.xml was read and is not empty.
        final String licences = readLicences(packageName);
        String[] items;
        final int[] operations;

        if (licences == null || licences.equals("")) {
            items = new String[]{
                    getString(R.string.voteTitle),
                    getString(R.string.appdetails),
                    getString(R.string.uninstall)
            };
            // operations runs parallel to items, one string resource id per row in the same order,
            // so ThemeActionClickListener can map the tapped index to an action.
            operations = new int[]{
                    R.string.voteTitle,
                    R.string.appdetails,
                    R.string.uninstall
            };

        } else {
            items = new String[]{
                    getString(R.string.voteTitle),
                    getString(R.string.appdetails),
                    getString(R.string.licences),
                    getString(R.string.uninstall)
            };
            operations = new int[]{
                    R.string.voteTitle,
                    R.string.appdetails,
                    R.string.licences,
                    R.string.uninstall
            };

        }
        // In non-default editions the first row, vote, gets a different label, while its operation
        // stays R.string.voteTitle.
        if (RemoteConfig.editionType != 0) {
            items[0] = "Vote on App Store";
        }

        dialogBuilder.setItems(items, new ThemeActionClickListener(this, operations, packageName));
        dialogBuilder.show();
    }

    void onInstalledItemClick(int position) {
        ThemeItem itemClicked = (ThemeItem) adapter.getItem(position);
        if (itemClicked == null)
            return;

        // The action menu is offered only for enabled packages other than this app. The built-in
        // default and packages that are not enabled fall through to the single-row dialog.
        if (GeneralTools.isPackageEnabled2(this, itemClicked.packageName) && !itemClicked.packageName.equals(getPackageName())) {
            showThemeMenu(itemClicked.packageName);
        } else { // Offer to show more themes from the same author
            AlertDialog.Builder dialogBuilder = GeneralTools.createDialogBuilder(this);

            dialogBuilder.setItems(new String[]{getString(R.string.showMoreFromAuthor)}, new SearchResetClickListener(this, itemClicked));
            dialogBuilder.show();
        }
    }

    void onIconsItemClick(int position) {
        // Rows reached here must be AppListEntry. The cast fails for any other row type.
        AppListEntry itemClicked = (AppListEntry) adapter.getItem(position);
        if (itemClicked == null)
            return;
        PrefEngine.showIconsThemeOptions(this, itemClicked.packageName);
    }

    void showIconsMenu(int position) {
        AppListEntry items = (AppListEntry) adapter.getItem(position);
        if (items != null) this.showThemeMenu(items.packageName);
    }

    void onThemeItemClick(int position) {
        // Taps on installed themes open the options with the item's kind. Invalid themes get a
        // dialog to open the store or cancel. Themes not installed open their store page.
        ThemeItem itemClicked = (ThemeItem) adapter.getItem(position);
        if (itemClicked == null)
            return;

        if (GeneralTools.isPackageEnabled2(this, itemClicked.packageName)) {
            if (itemClicked.isInvalid()) {
                // The theme is invalid
                final String packageName = itemClicked.packageName;
                final DialogBuilder dialog = new DialogBuilder(this);
                dialog.setMessage(getString(R.string.invalidTheme));
                dialog.setPositiveButton(AppContext.getInstance().getString(android.R.string.ok), new MarketClickListener(this, packageName, dialog));
                dialog.setNegativeButton(AppContext.getInstance().getString(android.R.string.cancel), new ThemeSelectorClickListener(this, dialog));

                // The "Force" button is added only when RemoteConfig.initPreferences() returns
                // true.
                if (RemoteConfig.initPreferences()) {
                    dialog.setNeutralButton("Force", new ThemeDeleteClickListener(this, packageName, dialog));
                }
                dialog.show();

            } else {
                showThemeOptions(this, itemClicked.packageName, itemClicked.kind);
            }
        } else { // Not installed: open its store page
            // The request code is -1. The item is then queued with
            // SelectorActivity.enqueueRequest.
            WindowHelper.startIntentChecked(this,
                    SelectorActivity.buildMarketIntent(itemClicked.packageName), -1);

            SelectorActivity.enqueueRequest(itemClicked);
        }
    }

    @Override
    void bindClickListeners() {
        // These are the installed tab, the download tab, the floating button and the action bar's
        // switch toggle.
        findViewById(R.id.installed).setOnClickListener(new ThemeTabClickListener(this));
        findViewById(R.id.download).setOnClickListener(new ThemeSelectorClickListener2(this));
        findViewById(R.id.floating_button).setOnClickListener(new ThemeSelectorActionClickListener(this));
        findViewById(R.id.action_bar).setOnClickListener(new SwitchToggleClickListener(this));

    }


    @Override
    public boolean hasSwitchView() {
        return true;
    }

    @Override
    public boolean hasSearchButton() {
        return true;
    }

    @Override
    public void loadContent() {
        // viewMode 0 shows installed themes and icon packs, and 1 shows the downloadable catalog.
        // Any other value only clears the list.
        themeItems.clear();
        if (viewMode == 0) {


            themeItems.add(DEFAULT_ID, new TextListEntry(getString(R.string.fullThemes)));
            boolean defaultTh = getPackageName().equals(getGlobalTheme());
            // The built-in default is a Grid theme (kind 2) with no author. It is marked installed
            // only while it is the global theme.
            ThemeItem defaultItem = new ThemeItem2(getPackageName(), getString(R.string.defaults), getPackageName(), 0L);
            defaultItem.kind = 2; // Default theme is Grid
            defaultItem.setHighlighted(true);
            defaultItem.setInstalled(defaultTh);
            defaultItem.author = null;
            themeItems.add(DEFAULT_ID + 1, defaultItem);

            PackageManager pm = getPackageManager();
            Intent mainIntent = new Intent();
            mainIntent.setAction("fenrelia.smartlauncher.THEMES");
            List<ResolveInfo> themePackages = pm.queryIntentActivities(mainIntent, 0);

            for (int i = 0; i < themePackages.size(); i++) {
                String packageName = themePackages.get(i).activityInfo.packageName;

                // Only theme packages that have an action-drawer icon are listed. Each one is
                // marked installed when it is the current global theme.
                if (PrefEngine.hasActionDrawerIcon(this, packageName)) {
                    boolean isGlobalTheme = packageName.equals(getGlobalTheme());
                    themeItems.add(new ThemeItem2(packageName, themePackages.get(i).activityInfo.loadLabel(getPackageManager()).toString(), themePackages.get(i).activityInfo.packageName, 0L)
                            .setInstalled(isGlobalTheme)
                            .setHighlighted(true));
                }
            }

            // Sorting the subList from index 2 writes through to themeItems and keeps the header
            // and the default at indices 0 and 1.
            Collections.sort(themeItems.subList(2, themeItems.size()), new TitleComparator(this));

            boolean showDefaultRow = AppListAdapter.showNoneItem;

            // ICONS SECTION
            List<ResolveInfo> iconsThemePackages = new ArrayList<>();

            // Icon packs are collected from three launcher conventions, so the same package can
            // show up more than once.
            PackageManager manager = getPackageManager();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory("fenrelia.smartlauncher.ICONPROVIDER");

            iconsThemePackages.addAll(manager.queryIntentActivities(intent, 0));
            Intent in1 = new Intent();
            in1.setAction(Intent.ACTION_MAIN);
            in1.addCategory("com.anddoes.launcher.THEME");
            iconsThemePackages.addAll(manager.queryIntentActivities(in1, 0));

            Intent in2 = new Intent();
            in2.setAction("org.adw.launcher.THEMES");
            iconsThemePackages.addAll(manager.queryIntentActivities(in2, 0));

            // Remove duplicated packages
            for (int i = 0; i < iconsThemePackages.size(); i++) {
                String packageName = iconsThemePackages.get(i).activityInfo.packageName;
                // Keeps the first occurrence of each package. j advances only when nothing is
                // removed, because a removal shifts the next entry into index j. For example, the
                // packages [a, b, a, c, a] become [a, b, c].
                for (int j = i + 1; j < iconsThemePackages.size(); ) {
                    if (packageName.equals(iconsThemePackages.get(j).activityInfo.packageName))
                        iconsThemePackages.remove(j);
                    else
                        j++;
                }
            }

            List<AppListEntry> apps = new ArrayList<>(iconsThemePackages.size());
            for (ResolveInfo resInfo : iconsThemePackages) {
                AppListEntry entry = new AppListEntry(resInfo);
                apps.add(entry);
            }
            // The icon header, and a "defaults" entry with an empty package and a transparent
            // icon, are added only when at least one icon pack was found.
            if (apps.size() > 0) {
                themeItems.add(new TextListEntry(getString(R.string.seticonstheme)));

                apps.add(0, new AppListEntry(getString(R.string.defaults), "", new ColorDrawable(Color.TRANSPARENT)));

                themeItems.addAll(apps);
            }
            //END ICONS SECTION

            // Reset appropriate buttons
            if (dirty) {
                // Entering the installed view turns the switch off and resets its icon.
                dirty = false;
                ImageView embIcon = findViewById(R.id.switchView);
                if (embIcon != null)
                    embIcon.setImageResource(R.drawable.emb_off);
            }

            // Request the thumbnails of the listed themes
            for (CountProvider item : (ArrayList<CountProvider>) themeItems) {
                // Only ThemeItem2 rows have a thumbnail URL; header and icon pack rows are
                // skipped.
                if (item instanceof ThemeItem2) {
                    requestQueue.load(((ThemeItem2) item).getThumbnailUrl()).fetch();
                }
            }

            if (adapter != null) {
                // dirty is always false at this point, so premium items are never hidden in the
                // installed view.
                adapter.setHidePremium(dirty);
                adapter.getSearchFilter().filter("");
            }
        } else if (viewMode == 1) {
            // Cancelling earlier catalog requests stops a late response from appending to the list
            // that is about to be rebuilt.
            AppContext.getInstance().getRequestQueue().cancelAll(downloadRequestTag);
            themeItems.clear();

            // The URL is the themes API base plus "list/", then "true/" when dirty is set, then
            // storeName. For example, with dirty set it becomes base + "list/true/" + storeName.
            String downloadUrl = RemoteConfig.getInstance().getApiUrl("themes") + "list/";
            if (dirty) {
                downloadUrl += "true/";
            }
            downloadUrl += storeName;
            // A success goes to ThemeLoadCallback, and an error goes to NoInternetErrorListener,
            // which hides the progress bar.
            ThemeRequestWithHeaders request = new ThemeRequestWithHeaders(this,
                    com.android.volley.Request.Method.GET,
                    downloadUrl,
                    null,
                    new ThemeLoadCallback(this),
                    new NoInternetErrorListener(this));
            request.setTag(downloadRequestTag);
            AppContext.getInstance().getRequestQueue().add(request);
        }
    }

    @Override
    void enterSearch() {
        super.enterSearch();
    }

    @Override
    void startSearchFor(CharSequence containsString) {
        String message = "Search for " + containsString + "/" + themeItems.size();
        // Filtering is left entirely to the adapter's search filter over the shared list.
        adapter.getSearchFilter().filter(containsString);
    }

    public void showDownloadTab() {
        // Any active search is closed first. A second call while already in download mode does
        // nothing.
        if (searchActive) {
            exitSearch();
        }

        if (viewMode == 1)
            return;

        viewMode = 1;

        // The progress bar shows and the list is hidden while the catalog loads.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        loadContent();
        recyclerView.scrollToPosition(0);
        // The tab backgrounds are refreshed before the download tab is marked selected, so that
        // selection is applied last.
        updateButtonBackgrounds();
        findViewById(R.id.download).setBackgroundResource(R.drawable.tab_selected);
        findViewById(R.id.switchView).setVisibility(View.VISIBLE);
        findViewById(R.id.switchLabel).setVisibility(View.VISIBLE);
        hideFloatingButton();
    }

    @Override
    public void onItemOpened(String packageName) {
        // Once a listed package is opened, it is dropped from the adapter.
        adapter.removeByPackage(packageName);
    }

    @Override
    public void onThemeSelected(String pkgName) {
        // Themes are ignored here unless they have an action-drawer icon or when the adapter
        // already lists them.
        if (!PrefEngine.hasActionDrawerIcon(this, pkgName))
            return;

        if (adapter.containsPackage(pkgName))
            return; // Already present

        PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent();
        mainIntent.setAction("fenrelia.smartlauncher.THEMES");
        // The THEMES query is narrowed to this one package, and only the first match is used.
        mainIntent.setPackage(pkgName);
        List<ResolveInfo> themePackages = pm.queryIntentActivities(mainIntent, 0);

        if (themePackages.size() > 0) {
            String packageName = themePackages.get(0).activityInfo.packageName;
            String label = themePackages.get(0).activityInfo.loadLabel(getPackageManager()).toString();
            long installed = 0L;
            try {
                // The first install time becomes the item's update time. It stays 0 if the package
                // cannot be found.
                installed = pm.getPackageInfo(pkgName, 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {

            }
            adapter.addItem(new ThemeItem2(packageName, label, themePackages.get(0).activityInfo.packageName, installed));
        }
    }
}
