/*
 * Shows one drawer entry at a time, either an item (app, shortcut or cached bitmap) or a category,
 * with its icon, a help text and a row of action buttons. setItem and setCategory pick the mode by
 * setting or clearing item, since isCategory is just item == null, and then call refreshIcon and
 * updateButtons, which read that mode and the resolved appInfo. onClick routes each button id to
 * its action, building dialogs with DialogBuilder and listener classes that are handed this panel.
 * A premium-access broadcast receiver is registered while the view is attached and unregistered
 * when it detaches.
 */
package fenrelia.flower.drawer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.UserHandle;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenrelia.compat.ActivityInfoList;
import fenrelia.compat.ActivityInfoWrapper;
import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.LauncherState;
import fenrelia.flower.RemoteConfig;
import fenrelia.flower.ThemeResources;
import fenrelia.flower.WindowHelper;
import fenrelia.flower.iconPicker.IconPickerComplete;
import fenrelia.flower.preferences.PasswordGuard;
import fenrelia.library.GeneralTools;
import fenrelia.library.IconUtils;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extends LinearLayout so the inflated infopanel layout becomes its own children, with the
 * orientation read from a resource integer so each configuration can choose rows or columns.
 */
public class InfoPanel extends LinearLayout {

    /**
     * Null while a category is shown and non-null while an item is shown; setItem fills it and
     * setCategory clears it, and most of onClick branches on that.
     */
    public DrawerItem item;
    /**
     * Ids of the panel buttons that InfoPanelButtonsList hid for lack of room; the drawer menu
     * offers them instead.
     */
    public ArrayList< Integer > items = new ArrayList< Integer >();
    /**
     * Used only in category mode: it forms the "cat_" icon file and theme names, titles the rename
     * dialog and is passed to the icon picker.
     */
    String categoryName;
    /**
     * True when categoryName matches a string resource name of this package, as set in
     * setCategory; such categories get a reset confirmation instead of a rename box.
     */
    boolean isDefaultCategory;
    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, both on the
     * application object from AppContext.getInstance().
     */
    private final BroadcastReceiver premiumReceiver = new PremiumAccessReceiver(this);
    private View inflatedView;
    private ImageView icon;
    private TextView text;
    /**
     * Set by setItem for an AppItem and left null when resolving the activity fails; getIconBitmap
     * and the uninstall branch dereference it, so they depend on setItem having filled it.
     */
    private ActivityInfoWrapper appInfo;

    @SuppressLint("InlinedApi")
    public InfoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 12dp padding on the left, right and bottom, none on top.
        setPadding(GeneralTools.dpToPx(12), 0, GeneralTools.dpToPx(12), GeneralTools.dpToPx(12));
        setOrientation(context.getResources().getInteger(R.integer.orientation));

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, the two-argument inflate attaches the layout to this panel and
        // returns the root, so inflatedView is the panel and every later findViewById sees the
        // inflated buttons.
        inflatedView = inflater.inflate(R.layout.infopanel, InfoPanel.this);

        icon = inflatedView.findViewById(R.id.icon);
        text = inflatedView.findViewById(R.id.text);

    }

    /**
     * Writes state 1 both to the in-memory item and through the drawer manager, then swaps the
     * buttons so only b_setAsVisible stays among the three. The panel must be showing an item,
     * because item is dereferenced without a check.
     */
    static void showAsVisible(InfoPanel infoPanel) {
        infoPanel.item.state = 1;
        AppContext.getDrawerManager().setItemVisibility(infoPanel.item.itemId, 1);
        infoPanel.findViewById(R.id.b_setAsVisible).setVisibility(View.VISIBLE);
        infoPanel.findViewById(R.id.b_setAsHidden).setVisibility(View.GONE);
        infoPanel.findViewById(R.id.b_addToHome).setVisibility(View.GONE);
    }

    /**
     * Broadcasts the launcher INSTALL_SHORTCUT intent with the target intent, label and bitmap;
     * the "duplicate" extra set to false asks the receiving launcher not to add a second copy.
     */
    public static void addShortcutToHome(Context context, Intent shortcut, String label, Bitmap icon) {
        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        addIntent.putExtra("duplicate", false);
        context.sendBroadcast(addIntent);

        // Starts the home activity in a new task so the user lands where the shortcut was added;
        // when the caller is the HomeScreen it also switches that screen to its workspace.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startMain);

        if (context instanceof HomeScreen)
            ((HomeScreen) context).showWorkspace(false);
    }

    /**
     * Opens an edit box pre-filled with the item label and capped at 30 characters. OK hands the
     * box to RenameItemClickListener, AppItem entries also get a "defaults" button handled by
     * RemoveItemClickListener, and Cancel just dismisses.
     */
    final void showRenameDialog() {
        DialogBuilder builder = new DialogBuilder(getContext());

        FrameLayout layout = new FrameLayout(getContext());
        // The edit box takes the dialog's own context so it is styled with the dialog theme rather
        // than the panel's.
        final EditText input = new EditText(builder.getDialog().getContext());
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
        layout.addView(input);

        // 24dp horizontal and 16dp vertical padding around the edit box.
        int p = GeneralTools.dpToPx(24);
        int k = GeneralTools.dpToPx(16);
        layout.setPadding(p, k, p, k);

        builder.setContentView(layout);
        builder.setTitle(item.label);

        input.setText(item.label);

        builder.setPositiveButton(getContext().getString(android.R.string.ok), new RenameItemClickListener(this, builder, input));

        if (item instanceof AppItem) {
            builder.setNeutralButton(getContext().getString(R.string.defaults), new RemoveItemClickListener(this, builder));
        }
        builder.setNegativeButton(getContext().getString(android.R.string.cancel), new DismissDialogClickListener(this, builder));
        builder.show();
        // Set after show, this listener runs whenever the dialog closes, whichever button closed
        // it, and hides the soft keyboard.
        builder.setOnDismissListener(new HideKeyboardOnDismissListener(this));
    }

    /**
     * Three outcomes: non-pro builds get the coming-soon dialog keyed "drawer_editCatName";
     * default categories get a confirmation that runs InfoPanelResetRunnable; any other category
     * gets a 30-character rename box whose OK goes to RenameCategoryClickListener together with
     * the category list.
     */
    final void showRenameCategoryDialog() {

        if(!RemoteConfig.isProBuild()) {
            WindowHelper.showComingSoonDialog(getContext(),"drawer_editCatName");
            return;
        }

        if (isDefaultCategory) {
            GeneralTools.showConfirmDialog(getContext(), getContext().getString(R.string.rename),
                    getContext().getString(R.string.renameDefaultCategory), new InfoPanelResetRunnable(this));
            return;
        }

        DialogBuilder builder = new DialogBuilder(getContext());

        final EditText input = new EditText(builder.getDialog().getContext());
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });

        FrameLayout layout = new FrameLayout(getContext());
        layout.addView(input);

        int p = GeneralTools.dpToPx(24);
        int k = GeneralTools.dpToPx(16);
        layout.setPadding(p, k, p, k);

        builder.setContentView(layout);
        builder.setTitle(categoryName);

        // The panel's context has to be the HomeScreen activity, because the cast here throws for
        // any other context.
        final CategoryList categoryList = ((HomeScreen) getContext()).findViewById(R.id.CatList);

        input.setText(categoryName);

        builder.setPositiveButton(getContext().getString(android.R.string.ok), new RenameCategoryClickListener(this, builder, input, categoryList));
        builder.setNegativeButton(getContext().getString(android.R.string.cancel), new DismissDialogClickListener(this, builder));
        builder.show();
    }

    /**
     * Tries three sources in order: the item's stored bitmap, then the app's icon resource loaded
     * at xxxhdpi density and drawn into a 512 pixel bitmap, then the ApplicationInfo default icon
     * at the same size. It returns null when every step fails.
     */
    private Bitmap getIconBitmap() {
        Bitmap bgDrawable = item.getIcon();

        if (bgDrawable != null) {
            return bgDrawable;
        }

	    Drawable bgDrawableRaw = null;

        try {
            bgDrawableRaw = getContext().getPackageManager().getResourcesForApplication(appInfo.getPackageName()).getDrawableForDensity(
                    appInfo.getIconRes(),
                    DisplayMetrics.DENSITY_XXXHIGH);
            bgDrawable = GeneralTools.drawableToBitmap(bgDrawableRaw, 512);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                // If the drawable loaded but the bitmap conversion threw, this fallback is skipped
                // and null comes back.
                if (bgDrawableRaw == null) {
                    Log.e("InfoPanel", "MaxRes not found");
                    bgDrawableRaw = appInfo.getApplicationInfo().loadIcon(getContext().getPackageManager());
                    bgDrawable = GeneralTools.drawableToBitmap(bgDrawableRaw, 512);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                bgDrawable = null;
            }
        }
        return bgDrawable;
    }

    /**
     * Check if a process is running
     *
     * @param processName Process name, for example a package name
     * @return true if the process is running or if it can't be checked
     */
    final boolean isProcessRunning(String processName) {

        // pgrep prints one process id per match and nothing when no process has that name, which
        // is what the first-line check below relies on.
        String[] CMD_TO_RUN = {"pgrep", processName};

        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.N)) {
            // From Android N this check no longer works, so assume the process is running
            return true;
        }

        // From Lollipop up to N it runs pgrep and waits for it to finish. Any IO or interrupt
        // error falls through to the final true, so on failure the app is treated as running.
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            try {
                final Process p = Runtime.getRuntime().exec(
                        CMD_TO_RUN);
                try {
                    p.waitFor();
                    BufferedReader reader =
                            new BufferedReader(new InputStreamReader(p.getInputStream()));
                    try {
                        // Only the first line is read; for example, any PID printed means running,
                        // and an empty output gives null and false.
                        String line = reader.readLine();

                        return line != null;
                    } finally {
                        // Both finally blocks still run on the early return above, closing the
                        // reader first and then destroying the process.
                        reader.close();
                    }
                } finally {
                    p.destroy();
                }
            } catch (final IOException io) {
                io.printStackTrace();
            } catch (final InterruptedException inEx) {
                inEx.printStackTrace();
            }

            return true;
        }

        // Below Lollipop it scans the running processes for an exact name match; a null list
        // leaves the result false.
        ActivityManager manager =
                (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList =
                manager.getRunningAppProcesses();
        boolean isRunning = false;
        if (procList != null) {
            for (int i = 0; i < procList.size(); i++) {
                String name = procList.get(i).processName;
                if (name.equals(processName))
                    isRunning = true;
            }
        }

        return isRunning;

    }

    /**
     * Styles all text first and then sets buttons for the current mode. Categories show
     * add-category, hide every app-only button, label uninstall as remove, and on non-pro builds
     * badge rename, add and edit, which the hideProFeatures resource can hide instead. Items hide
     * add-category and set their buttons by type.
     */
    final void updateButtons() {

        int color = ThemeResources.getThemeInteger(getContext(), "icon_textcolor");

        applyTextStyle(this, AppContext.systemTypeface, color);

        View rename = findViewById(R.id.b_rename);
        View add = findViewById(R.id.addcategory);
        View edit = findViewById(R.id.b_edit);

        if (isCategory()) {
            add.setVisibility(VISIBLE);
            findViewById(R.id.b_kill).setVisibility(View.GONE);
            findViewById(R.id.b_start).setVisibility(View.GONE);
            findViewById(R.id.votebutton).setVisibility(View.GONE);
            findViewById(R.id.b_addToHome).setVisibility(GONE);
            findViewById(R.id.b_setAsHidden).setVisibility(GONE);
            findViewById(R.id.b_setAsVisible).setVisibility(GONE);

            text.setText(R.string.dragdropCategory);
            setButtonText(R.id.b_uninstall, R.string.remove);

            if(!RemoteConfig.isProBuild()) {
                setProBadge(rename, true);
                setProBadge(add, true);
                setProBadge(edit, true);
            }

            if (getResources().getBoolean(R.bool.hideProFeatures)) {
                findViewById(R.id.b_rename).setVisibility(View.GONE);
                findViewById(R.id.b_edit).setVisibility(View.GONE);
                findViewById(R.id.addcategory).setVisibility(View.GONE);
            }

        } else {
            if(!RemoteConfig.isProBuild()) {
                setProBadge(rename, false);
                setProBadge(edit, false);
            }

            add.setVisibility(View.GONE);
            setProBadge(edit, false);

            if (item instanceof AppItem) {
                // On API N and above isProcessRunning always returns true, so there an app always
                // gets the kill button and never the start button.
                boolean isRunning = isProcessRunning(((AppItem) item).packageName);

                if (isRunning) {
                    findViewById(R.id.b_kill).setVisibility(View.VISIBLE);
                    findViewById(R.id.b_start).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.b_kill).setVisibility(View.GONE);
                    findViewById(R.id.b_start).setVisibility(View.VISIBLE);
                }

                text.setText(R.string.dragdrophelp);
                setButtonText(R.id.b_uninstall, R.string.uninstall);
            } else if ((item instanceof ShortcutItem || item instanceof CachedBitmapItem)) {
                text.setText(R.string.dragdrophelp);
                findViewById(R.id.b_kill).setVisibility(View.GONE);
                findViewById(R.id.b_start).setVisibility(View.GONE);
                findViewById(R.id.votebutton).setVisibility(View.GONE);
                setButtonText(R.id.b_uninstall, R.string.remove);
            }


            // Runs last so that on extra-small screens it overrides whatever kill, start, hide and
            // show visibility was chosen above.
            if (getResources().getBoolean(R.bool.is_xsmall_screen)) {
                findViewById(R.id.b_kill).setVisibility(View.GONE);
                findViewById(R.id.b_start).setVisibility(View.GONE);
                findViewById(R.id.b_setAsHidden).setVisibility(View.GONE);
                findViewById(R.id.b_setAsVisible).setVisibility(View.GONE);
            }
        }

    }

    /**
     * resId must name a ViewGroup. Only its direct TextView children get the new text; labels
     * nested deeper are not reached.
     */
    private void setButtonText(int resId, int text) {
        ViewGroup vg = findViewById(resId);

        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(text);
            }
        }
    }

    /**
     * Walks the tree recursively, tinting text color and typeface and color-filtering images. The
     * b_uninstall group is skipped as a whole, so neither its label nor its image changes, and the
     * panel's own icon is left untinted so app icons keep their colors.
     */
    private void applyTextStyle(View view, Typeface typeface, int color) {
        if (view instanceof ViewGroup && view.getId() != R.id.b_uninstall) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyTextStyle(((ViewGroup) view).getChildAt(i), typeface, color);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ImageView && view != icon) {
            ((ImageView) view).setColorFilter(color);
        }
    }

    /**
     * Stops at the first InfoPanelButton or TextView found depth-first, so only one label per
     * subtree gets the badge. With add false it removes the badge from that view.
     */
    final boolean setProBadge(View view, boolean add) {

        // The badge goes on the button's own label. From API 17 relative drawables are used, so
        // the badge sits at the end side and flips in right-to-left layouts; resource 0 removes
        // it.
        if (view instanceof InfoPanelButton) {
            InfoPanelButton button = (InfoPanelButton) view;

            TextView label = button.textView;
            int badge = add ? R.drawable.emb_onlypro : 0;
            if (Build.VERSION.SDK_INT >= 17) {
                label.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, badge, 0);
            } else {
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, badge, 0);
            }
            return true;
        }

        if (view instanceof TextView) {
            TextView text = (TextView) view;

            // A plain TextView gets the badge at the absolute right on every API level.
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, add ? R.drawable.emb_onlypro : 0, 0);


            return true;

        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = ((ViewGroup) view).getChildAt(i);
                // Returns on the first view that took the badge, so later siblings are left as
                // they are.
                if (setProBadge(v, add)) return true;
            }
        }
        return false;

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void openAppDetails(Context context, String packageName, String activityName, int launchType) {
        if (launchType != -1 && GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            LauncherApps launcher = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            UserHandle user = ActivityInfoList.findUserHandle(context, launchType);
            launcher.startAppDetailsActivity(new ComponentName(packageName, activityName), user, null, null);
            return;
        }

        Uri packageUri = Uri.parse("package:" + packageName);
        WindowHelper.startIntent(context,
                new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri), launchType);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Listens for the app's own premium-access-changed action while the panel is on screen.
        IntentFilter intFilt = new IntentFilter("fenrelia.action.hasPremiumAccessChanged");
        AppContext.getInstance().registerReceiver(premiumReceiver, intFilt);

    }

    /**
     * Dispatches on the clicked view id. Most branches cast the context to HomeScreen and assume
     * the buttons match the mode that updateButtons set up.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.b_addToHome) {
            // Categories can't be placed on the home screen; among items, only AppItem builds a
            // shortcut, and other item types do nothing here.
            if (isCategory())
                return;

            if (item instanceof AppItem) {
                // An explicit MAIN intent for the app's activity serves as the shortcut target,
                // with the icon from getIconBitmap.
                Intent shortcut = new Intent();
                shortcut.setComponent(new ComponentName(((AppItem) item).packageName,
                        ((AppItem) item).activityName));
                shortcut.setAction(Intent.ACTION_MAIN);

                addShortcutToHome(getContext(), shortcut, item.label, getIconBitmap());
            }

        } else if (v.getId() == R.id.b_uninstall) {
            if (isCategory()) {
                final CategoryList categoryList = ((HomeScreen) getContext()).findViewById(R.id.CatList);

                // deleteCategory returning true means the category is gone, so the selection moves
                // to the previous one, or the next if there is no previous one, before reloading.
                // When it returns false, non-main categories with extra cataloguing on get an
                // offer to uncatalogue. Everything else gets the not-empty toast.
                if (AppContext.getDrawerManager().deleteCategory(LauncherState.getInstance().getCategoryName())) {
                    if (!categoryList.selectPrevious())
                        categoryList.selectNext();
                    categoryList.reloadCategories();
                    ((HomeScreen) getContext()).showWorkspace(true);
                } else if (PrefsHelper.getBooleanPref(getContext(), PrefsHelper.keyEnableExtraCatalogation, true) && 
                        !(Arrays.asList(RemoteConfig.mainCategories).contains(LauncherState.getInstance().getCategoryName()))) {
                    String categoryName = LauncherState.getInstance().getCategoryName();

                    DialogBuilder builder = new DialogBuilder(getContext());

                    builder.setMessage(getContext()
                            .getString(R.string.askForUncatalogation));

                    builder.setPositiveButton(getContext()
                            .getString(android.R.string.ok), new ClearCategoryListener(this, builder, categoryName));

                    builder.setNegativeButton(getContext()
                            .getString(android.R.string.cancel), new DismissDialogClickListener(this, builder));

                    builder.show();
                } else
                    Toast.makeText(getContext(), R.string.notEmptyCat,
                            Toast.LENGTH_SHORT).show();
            } else {
                if ((item instanceof AppItem)) {

                    // If the package isn't enabled for the item's user, the item is marked with
                    // drawer state 1 and its package records are deleted instead of starting an
                    // uninstall. This needs appState to still hold a view for the item id.
                    if (!GeneralTools.isPackageEnabledForUser(getContext(), ((AppItem) item).packageName, item.launchType)) {
                        AppContext.getInstance().appState.getItem((((AppItem) item)).itemId).itemDrawer.state = 1;
                        AppContext.getDrawerManager().deletePackage(((AppItem) item).packageName, item.launchType);
                        ((HomeScreen) getContext()).showWorkspace(true);
                        return;
                    }

                    boolean isSystem;

                    // System apps can't be removed through ACTION_DELETE, so they take the
                    // hide-or-details path below.
                    isSystem = (appInfo.getApplicationInfo().flags
                            & ApplicationInfo.FLAG_SYSTEM) != 0;

                    if (!isSystem) {

                        Uri packageUri = Uri.parse("package:" + ((AppItem) item).packageName);
                        Intent appSettingsIntent = new Intent(Intent.ACTION_DELETE, packageUri);

                        // For a profile app (launchType not -1, Lollipop or later), EXTRA_USER
                        // points the uninstall at that profile's user.
                        if (item.launchType != -1 && GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                            appSettingsIntent.putExtra(Intent.EXTRA_USER,  ActivityInfoList.findUserHandle(getContext(), item.launchType));
                        }

                        getContext().startActivity(appSettingsIntent);

                        ((HomeScreen) getContext()).showWorkspace(true);

                    } else {
                        // A system app that is still available is offered hiding through
                        // InfoPanelOkClickListener; one that isn't available opens its details
                        // screen instead.
                        if (item.isAvailable()) {

                            DialogBuilder builder = new DialogBuilder(getContext());

                            builder.setMessage(getContext()
                                            .getString(R.string.nouninstalltryhide)
                            );
                            builder.setPositiveButton(getContext()
                                            .getString(R.string.setashidden), new InfoPanelOkClickListener(this, builder));
                            builder.setNegativeButton(getContext()
                                            .getString(android.R.string.cancel), new DismissDialogClickListener(this, builder));
                            builder.show();


                        } else {
                            final String packageName = ((AppItem) item).packageName;

                            AppItem appItem = (AppItem) item;
                            openAppDetails(getContext(), packageName, appItem.activityName, appItem.launchType);

                            ((HomeScreen) getContext()).showWorkspace(true);
                        }
                    }

                } else if ((item instanceof ShortcutItem)
                        || (item instanceof CachedBitmapItem)) {
                    // Shortcuts and cached bitmaps exist only in the drawer data, so removing them
                    // just deletes the item.
                    AppContext.getDrawerManager().deleteItem(item);
                    ((HomeScreen) getContext()).showWorkspace(true);
                }
            }
        } else if (v.getId() == R.id.b_start) {
            // The start button is shown by updateButtons only in the AppItem branch, which is why
            // item is cast without a check.
            WindowHelper.startAppSafely((HomeScreen)getContext(), ((AppItem) item).packageName, ((AppItem) item).activityName, item.launchType);

            // After one second the runnable updates the panel, so kill and start can reflect
            // whether the app is now running.
            postDelayed(new InfoPanelUpdateRunnable(this), 1000);
        } else if (v.getId() == R.id.b_kill) {
            final AppItem appitem = (AppItem) item;

            ActivityManager activityManager = (ActivityManager) getContext().getSystemService(
                    Context.ACTIVITY_SERVICE);

            // From Marshmallow the app details screen opens so the user can stop the app there. On
            // Lollipop restartPackage is called and KillAppTask follows 50ms later. On older
            // versions restartPackage is followed directly by a "killed" toast.
            if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.M)) {

                if (GeneralTools.isDeviceRooted()) {
                    String[] mainCategories = RemoteConfig.mainCategories;
                }
                openAppSettings();

            } else if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                activityManager.restartPackage(((AppItem) item).packageName);

                getHandler().postDelayed(new KillAppTask(this,
                                appitem,
                                activityManager),
                        50);

            } else {
                activityManager.restartPackage(((AppItem) item).packageName);

                Toast.makeText(getContext(), getContext().getString(R.string.killed),
                        Toast.LENGTH_SHORT).show();
            }

            // Runs right away, so on older versions the kill/start swap reflects the process list
            // just after the call.
            updateButtons();
        } else if (v.getId() == R.id.b_rename) {
            // The same rename button opens the category or the item dialog, depending on the mode.
            if (isCategory()) {
                showRenameCategoryDialog();
            } else {
                // Actual rename
                showRenameDialog();
            }
        } else if (v.getId() == R.id.b_edit) {

            Intent intent;

            // Apps send their ComponentName, while shortcuts and cached bitmaps send their itemId
            // under "shortcut"; any other item type does nothing. Categories need a pro build and
            // send their name under "category".
            if (item != null) {
                if (item instanceof AppItem) {
                    intent = new Intent(getContext(), IconPickerComplete.class);
                    intent.putExtra("ComponentName",
                            new ComponentName(((AppItem) item).packageName, ((AppItem) item).activityName));
                } else if (item instanceof ShortcutItem) {
                    intent = new Intent(getContext(), IconPickerComplete.class);
                    intent.putExtra("shortcut",
                            ((ShortcutItem) item).itemId);
                } else if (item instanceof CachedBitmapItem) {
                    intent = new Intent(getContext(), IconPickerComplete.class);
                    intent.putExtra ("shortcut",
                            ((CachedBitmapItem) item).itemId);
                } else {
                    return;
                }
            } else {
                if(!RemoteConfig.isProBuild()) {
                    WindowHelper.showComingSoonDialog(getContext(), "drawer_cat_pickIcon");
                    return;
                }
                intent = new Intent(getContext(), IconPickerComplete.class);
                intent.putExtra ("category",
                        categoryName);
            }

            ((HomeScreen)getContext()).startActivityForResult(intent,
                    6105);

        } else if (v.getId() == R.id.b_setAsVisible) {

            // Visibility 0 here and state 1 in showAsVisible are the two values this panel writes.
            // The buttons are looked up through the activity and then the category list reloads.
            AppContext.getDrawerManager().setItemVisibility(item.itemId, 0);

            ((HomeScreen)getContext()).findViewById(R.id.b_setAsVisible).setVisibility(View.GONE);
            ((HomeScreen)getContext()).findViewById(R.id.b_setAsHidden).setVisibility(View.VISIBLE);

            ((HomeScreen)getContext()).categoryList.reloadCategories();

        } else if (v.getId() == R.id.b_setAsHidden) {

            // Hiding goes through PasswordGuard, which is handed the refresh runnable as its
            // success action.
            InfoPanelRefreshRunnable onYesClickListener = new InfoPanelRefreshRunnable(this);

            PasswordGuard privacyGuard = new PasswordGuard();
            privacyGuard.authenticate(getContext(), onYesClickListener);

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver isn't
            // registered, for example after a detach without an earlier attach.
            AppContext.getInstance().unregisterReceiver(premiumReceiver);
        } catch (IllegalArgumentException exception) {
            // Not registered, no problem
        }
    }

    @SuppressLint("NewApi")
    public void refreshIcon() {
        if (isCategory()) {
            Bitmap catIcon = GeneralTools.loadBitmapFromFiles(getContext(), "cat_" + categoryName);
            if (catIcon == null) {
                Drawable catDrawable = ThemeResources.getDrawable(getContext(), "cat_" + categoryName);
                if (catDrawable == null)
                    catDrawable = ThemeResources.getDrawable(getContext(), "cat_folder");
                icon.setImageDrawable(catDrawable);
            } else
                icon.setImageBitmap(catIcon);

            IconDragListener categoryListener =
                    new IconDragListener(getContext(), categoryName);

            icon.setOnTouchListener(categoryListener);
        } else {
            // In item mode a null item can't be drawn; the exception marks a call made before
            // setItem.
            if (item == null) {
                throw new RuntimeException("itemDrawer was null!");
            }

            if (item instanceof AppItem) {
                Bitmap itemIcon = getIconBitmap();
                icon.setImageBitmap(itemIcon);

            } else if ((item instanceof ShortcutItem || item instanceof CachedBitmapItem)) {
                // Shortcuts and cached bitmaps use only their stored bitmap, falling back to the
                // ic_missing resource.
                Bitmap bitmapicon = item.getIcon();

                if (bitmapicon == null) {
                    bitmapicon = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_missing);
                }

                icon.setImageBitmap(bitmapicon);
            }

            DragTouchListener infoPanelIconListener =
                    new DragTouchListener(getContext(), item);
            icon.setOnTouchListener(infoPanelIconListener);
        }

        // With saturation 0 the color matrix turns the icon grayscale.
        if (RemoteConfig.noThemeMode) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            icon.setColorFilter(filter);
        }

    }

    /**
     * Scales the picked image to the drawer icon size for storage through the drawer manager,
     * while the panel shows the unscaled drawable right away.
     */
    public void setCustomIcon(Bitmap im) {

        BitmapDrawable drawable = new BitmapDrawable(getResources(), im);

        Bitmap icon = IconUtils.drawableToBitmap(drawable, getContext(), ItemTextView.getIconSize());

        AppContext.getDrawerManager().setItemIcon(item, icon);

        if (this.icon != null) {
            this.icon.setImageDrawable(drawable);
        }
    }

    /**
     * Only apps have a details screen; for any other item or a category this does nothing.
     */
    public void openAppSettings() {

        if (item instanceof AppItem)
            openAppDetails(getContext(), ((AppItem) item).packageName, ((AppItem) item).activityName, item.launchType);
    }

    /**
     * Opens the system details screen of the shown app.
     */
    public void showDetails() {
        openAppSettings();
    }

    /**
     * A category has no details, so the drawer menu offers its details button only for items.
     */
    public boolean isDetailsHidden() {
        return isCategory();
    }

    /**
     * getIdentifier returns 0 when no string resource has this name. A name that matches, for
     * example a built-in category, gets its localized title from the resource; any other name is
     * shown as typed. item is cleared before refreshIcon and updateButtons so both take the
     * category path, and the result is always true.
     */
    public boolean setCategory(String categoryname) {
        setVisibility(VISIBLE);
        int id = getContext().getResources().getIdentifier(categoryname, "string", getContext().getPackageName());

        isDefaultCategory = (id != 0);

        if (isDefaultCategory) ((HomeScreen) getContext()).setTitle(id);
        else ((HomeScreen) getContext()).showDrawerTitle(categoryname);


        categoryName = categoryname;
        item = null;

        refreshIcon();
        updateButtons();

        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean setItem(int id) {
        setVisibility(VISIBLE);

        // The item held by the live view in appState wins over a fresh lookup in the drawer
        // manager.
        ItemTextView itemView = AppContext.getInstance().appState.getItem(id);
        if (itemView != null) {
            item = itemView.itemDrawer;
        } else {
            item = AppContext.getDrawerManager().getItem(id);
        }

        // An id that resolves to nothing closes the panel by returning to the workspace, and
        // reports false.
        if (item == null) {
            ((HomeScreen) getContext()).showWorkspace(false);
            return false;
        }

        ((HomeScreen) getContext()).showDrawerTitle(item.label);

        if (item instanceof AppItem) {

            String packageName = ((AppItem) item).packageName;

            Intent appIntent = new Intent();
            // An explicit intent for the item's activity, used only to resolve its activity info.
            appIntent.setClassName(((AppItem) item).packageName,
                    ((AppItem) item).activityName);

            try {
                // Profile apps (launchType not -1, Lollipop or later) resolve through LauncherApps
                // for their user; everything else goes through the PackageManager.
                if (item.launchType != -1 && GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                    final LauncherApps launcher = (LauncherApps) AppContext.getInstance().getSystemService(Context.LAUNCHER_APPS_SERVICE);
                    LauncherActivityInfo info = launcher.resolveActivity(appIntent,  ActivityInfoList.findUserHandle(getContext(), item.launchType));
                    appInfo = new ActivityInfoWrapper(info);
                } else {
                    List<ResolveInfo> resInfo = getContext().getPackageManager()
                            .queryIntentActivities(appIntent, 0);
                    // get(0) throws when no activity matches the intent. The catch below logs it
                    // and clears appInfo.
                    appInfo = new ActivityInfoWrapper((ResolveInfo) resInfo.get(0));
                }
            } catch (Exception e) {
                appInfo = null;
                Log.e("InfoPanel",
                        "Problem while resolving AppInfo",
                        e.fillInStackTrace());
            }

            // When the activity can't be resolved, only the stored icon is shown and the method
            // returns early, so refreshIcon, updateButtons and the hide/show toggle below are
            // skipped.
            if (appInfo == null || !appInfo.isValid()) {
                icon.setImageBitmap(item.getIcon());
                return true;
            }

            // The vote button is shown only for apps whose activity resolved.
            findViewById(R.id.votebutton).setVisibility(View.VISIBLE);
        }


        refreshIcon();
        updateButtons();

        View b_visible= findViewById(R.id.b_setAsVisible);
        View b_hidden = findViewById(R.id.b_setAsHidden);

        // An available item is offered hiding, and an unavailable one is offered showing again.
        if (item.isAvailable()) {
            b_hidden.setVisibility(View.VISIBLE);
            b_visible.setVisibility(View.GONE);
        } else {
            b_hidden.setVisibility(View.GONE);
            b_visible.setVisibility(View.VISIBLE);
        }

        return true;
    }

    /**
     * There is no separate mode flag; a null item means the panel shows a category.
     */
    public boolean isCategory() {
        return (item == null);
    }
}
