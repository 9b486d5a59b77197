/*
 * Runs the launcher's home activity: a workspace with a drawer panel on top that holds a side
 * category list, an app grid, an info panel for a category or item, and a search box. The shared
 * LauncherState singleton decides what is shown. showDrawer, openCategory, openSearch, runSearch,
 * showWorkspace and hideDrawer each set a state, and back handling, updateActionButtons, titles
 * and state restore all branch on it. The window background is either blended between the home and
 * drawer colors by setBackgroundAlpha or animated between them. onCreate wires the views, the
 * broadcast receivers and a preference listener whose onSharedPreferenceChanged reapplies theme
 * and layout settings live, and onDestroy unregisters them again.
 */
package fenrelia.flower;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.SearchManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.static_.laucher;

import fenrelia.compat.ActivityInfoList;
import fenrelia.compat.PermissionHelper;
import fenrelia.flower.cloudMessaging.RegistrationIntentService;
import fenrelia.flower.drawer.CategoryList;
import fenrelia.flower.drawer.Drawer;
import fenrelia.flower.drawer.DrawerGridCoordinator;
import fenrelia.flower.drawer.DrawerMenu;
import fenrelia.flower.drawer.IconAdapter;
import fenrelia.flower.drawer.InfoPanel;
import fenrelia.flower.floating.FloatingFakeService;
import fenrelia.flower.preferences.PasswordGuard;
import fenrelia.flower.preferences.PrefMain;
import fenrelia.library.AnimationFactory;
import fenrelia.library.GeneralTools;
import fenrelia.library.IconUtils;
import fenrelia.library.PrefsHelper;
import fenrelia.library.ShakeDetector;
import fenrelia.onboarding.WelcomeActivity;
import fenrelia.smartdrawer.R;

import java.util.ArrayList;

import lib.core.common.speech.hotword.HotwordDetector;
import lib.core.common.util.concurrent.BackgroundExecutor;

public class HomeScreen extends FragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Animation type for the apps, read from the "appsAnimation" preference
     */
    public static int appsAnimationType;

    /**
     * Layer whose width is tracked on every touch down
     */
    private RelativeLayout ddLayer;

    /**
     * Set by whoever requests a permission, then consumed and cleared by
     * onRequestPermissionsResult, so each callback gets at most one result.
     */
    public PermissionHelper permissionCallback;

    /**
     * Management of menus.
     */
    private DrawerMenu menuController;

    /**
     * The drawer panel holding the title, the search box and the app grid
     */
    public Drawer drawer;

    /**
     * Panel showing the content of a category or a single item
     */
    public InfoPanel infoPanel;

    /**
     * Walks the view tree depth first and detaches each background drawable's callback so the
     * drawable no longer points back at its view. Each ViewGroup is emptied only after all of its
     * children have been walked.
     */
    private void releaseViews(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseViews(((ViewGroup) view).getChildAt(i));
            }
            // Some ViewGroups, such as AdapterView subclasses, throw UnsupportedOperationException
            // from removeAllViews; the catch lets the walk carry on through the rest of the tree.
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies the system bar flags matching the theme's translucent decors mode.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void applySystemUi(boolean isDrawerOpened) {
        // Mode 3 applies fullscreen whatever isDrawerOpened is, modes 1 and 2 depend on it, and
        // any other value leaves the window untouched.
        if (ThemeResources.translucentDecors == 3) {
            WindowHelper.setFullscreenUi(getWindow());
        } else if (ThemeResources.translucentDecors == 1) {
            // In mode 1 with the drawer open on API 17+, the insets go to the drawer as both
            // targets and the workspace is laid out fullscreen; below API 17 nothing happens. With
            // the drawer closed on API 19+, the translucent status and navigation flags are
            // cleared.
            if (isDrawerOpened) {
                if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                    WindowHelper.applyWindowInsets(getWindow(), drawer, drawer);
                    findViewById(R.id.workspace).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } else {
                if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.KITKAT))
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } else if (ThemeResources.translucentDecors == 2) {
            // Mode 2 acts only for an open drawer and points the insets at the workspace, so a
            // call with false changes nothing.
            if (isDrawerOpened) {
                WindowHelper.applyWindowInsets(getWindow(), drawer, findViewById(R.id.workspace));
            }
        }
    }

    /**
     * Reloads the theme settings first so that every getThemeInteger and getDrawable call below
     * reads the current theme, then colors the drawer, its title and its three action buttons. It
     * runs from onCreate and again on theme and iconAlphaEffect changes, so each step must be safe
     * to repeat. drawer, gridCoordinator and drawerAdapter must all be set before it runs.
     */
    private void applyTheme() {
        ThemeResources.loadThemeSettings(this);

        drawer.setBackgroundColor(ThemeResources.getThemeInteger(this, "drawer_background"));

        ((TextView) findViewById(R.id.action_title)).setTextColor(ThemeResources.getThemeInteger(this, "drawer_titlecolor"));
        ((ImageView) findViewById(R.id.searchbutton)).setImageDrawable(ThemeResources.getDrawable(this, "ic_search"));
        ((ImageView) findViewById(R.id.marketbutton)).setImageDrawable(ThemeResources.getDrawable(this, "ic_play_store"));
        ((ImageView) findViewById(R.id.menubutton)).setImageDrawable(ThemeResources.getDrawable(this, "ic_menu"));

        // darkIcons is a shared static whose preference defaults to true. When it is on, the grid
        // selector is transparent; when it is off, the theme's grid_selector drawable is used.
        ThemeResources.darkIcons = PrefsHelper.getBooleanPref(HomeScreen.this, "iconAlphaEffect", true);
        if (ThemeResources.darkIcons) {
            gridCoordinator.setSelectorResource(android.R.color.transparent);
        } else {
            gridCoordinator.setSelectorDrawable(ThemeResources.getDrawable(this, "grid_selector"));
        }

        // Always passes true, so modes 1 and 2 get the drawer-open insets whether or not the
        // drawer is visible.
        applySystemUi(true);

        drawerAdapter.applyIconStyle();
    }

    int stateCode = 0;

    /**
     * The GridView representing the drawer
     */
    public DrawerGridCoordinator gridCoordinator;

    /**
     * Adapter providing the drawer's app items
     */
    public IconAdapter drawerAdapter;

    /**
     * Side list of categories
     */
    public CategoryList categoryList;

    /**
     * If <code>true</code> the drawer features animations
     */
    private boolean animateDrawer = true;

    /**
     * <code>true</code> when the left-handed layout is enabled
     */
    public boolean leftHanded;

    /**
     * <code>true</code> when a fling scrolls the workspace the other way
     */
    public boolean invertedScroll;

    /**
     * width of the ddlayer, updated on each touch down
     */
    public int layerWidth;

    /**
     * Its disallow-intercept flag is toggled by lockWorkspaceTouch and unlockWorkspaceTouch. In
     * decors mode 2 it is also the target for insets and for clearing the translucent flags.
     */
    private FlowerWorkspace workspace;

    /**
     * The drawer's searchBox, visible only in search mode; showDrawerTitle and setTitle clear and
     * hide it whenever a title is set.
     */
    private EditText searchField;

    /**
     * Created on the first openSearch and kept attached afterwards, so reopening search never
     * stacks a second watcher on the box.
     */
    private SearchTextWatcher textWatcher;

    private WallpaperManager wallpaperManager;

    /**
     * Null unless hotwordsDetection was on at creation (API 16+) or was switched on later; every
     * use checks for null first.
     */
    private HotwordDetector hotwordDetector;

    private final Runnable pendingRunnable = new NoOpRunnable(this);

    // hash codes of the running HomeScreen instances
    private static ArrayList openInstances = new ArrayList<>();

    /**
     * Sets the drawer title, leaving search mode if the search box is shown.
     */
    public void showDrawerTitle(String title) {
        // When the search box is visible, setting a title also leaves search mode on screen: the
        // title view returns and the box is emptied and removed. LauncherState is not touched, so
        // callers such as runSearch set the state themselves.
        if (searchField.getVisibility() == View.VISIBLE) {
            drawer.findViewById(R.id.action_title).setVisibility(View.VISIBLE);
            searchField.setText("");
            searchField.setVisibility(View.GONE);
        }
        drawer.setTitle(title);
    }

    /**
     * Shows the category list, sets state APPDRAWER and, only if the drawer was hidden, recolors
     * the background and plays the entry animation. The state is set even when the drawer is
     * already visible, so a call from INFO or SEARCH changes the state without changing any view.
     */
    private void showDrawer(boolean animate) {
        showCategoryList(animate);

        LauncherState.getInstance().setState(LauncherState.APPDRAWER);
        if (drawer.getVisibility() != View.VISIBLE) {
            // Version 0 colors the drawer itself. Version 1 colors the window behind it, either at
            // once through setBackgroundAlpha(100), which means all drawer color, or through a 150
            // ms animation from the home color to the drawer color.
            if (ThemeResources.version == 0) {
                drawer.setBackgroundColor(ThemeResources.drawerBackground);
            } else if (ThemeResources.version == 1) {
                if (!animate) {
                    setBackgroundAlpha(100);
                } else {
                    GeneralTools.animateBackgroundColor(getWindow().getDecorView(), ThemeResources.homeBackground, ThemeResources.drawerBgColor, 150L);
                }
            }

            if (animateDrawer) {
                if (animate)
                    drawer.animateFadeIn();
                else {
                    // All four offsets of the translation are 0, so this set only fades the drawer
                    // in over 100 ms, with a DrawerFadeListener on the fade.
                    AnimationSet set = new AnimationSet(true);
                    Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                    animation.setDuration(100);
                    AlphaAnimation fadeAnim = new AlphaAnimation(0, 1);
                    fadeAnim.setDuration(100);
                    set.addAnimation(fadeAnim);
                    set.addAnimation(animation);
                    drawer.startAnimation(set);
                    fadeAnim.setAnimationListener(new DrawerFadeListener(this));

                }
            }
            // The category container scrolls back to its top each time a hidden drawer is shown.
            findViewById(R.id.catscroll).scrollTo(0, 0);
            drawer.setVisibility(View.VISIBLE);
        }
        // For version 0 the closed-drawer system UI is applied on every call, including when the
        // drawer was already visible.
        if (ThemeResources.version == 0) {
            applySystemUi(false);
        }
    }

    /**
     * Does nothing if the list is already visible. The animated entry shrinks the list from twice
     * its size to normal while fading it in, starting 50 ms late and lasting 100 ms.
     */
    public void showCategoryList(boolean animate) {
        if (categoryList.getVisibility() != View.VISIBLE) {
            if (animateDrawer && animate) {
                // scale from the horizontal center of the screen
                int offset = ((HomeScreen) categoryList.getContext()).leftHanded
                        ? -(GeneralTools.getScreenWidth(categoryList.getContext()) - categoryList.getWidth()) : 0;
                // The pivot X is absolute within the list and the pivot Y is half the parent's
                // height. Example with a 1080 px screen and a 200 px list: right-handed gives
                // pivotX = 540; left-handed gives offset = -(1080 - 200) = -880, so pivotX = 540 -
                // 880 = -340.
                int pivotX = GeneralTools.getScreenWidth(categoryList.getContext()) / 2 + offset;
                ScaleAnimation scaleAnim = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, Animation.ABSOLUTE, pivotX, Animation.RELATIVE_TO_PARENT, 0.5f);
                AlphaAnimation fadeAnim = new AlphaAnimation(0.0f, 1.0f);
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(scaleAnim);
                set.addAnimation(fadeAnim);
                set.setStartOffset(50);
                set.setDuration(100);
                categoryList.startAnimation(set);
            }
            categoryList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the info panel and shows the app grid again
     *
     * @param animate
     */
    public void showWorkspace(boolean animate) {
        // Sets APPDRAWER first so that updateActionButtons shows the market and search buttons.
        // The current category is then reloaded and both adapter notifications fire before the
        // panel is hidden and the grid shown.
        LauncherState.getInstance().setState(LauncherState.APPDRAWER);
        updateActionButtons();

        drawerAdapter.reloadCurrentCategory();
        drawerAdapter.notifyDataSetChanged();
        drawerAdapter.notifyDataSetInvalidated();

        infoPanel.setVisibility(View.GONE);
        gridCoordinator.setVisibility(View.VISIBLE);

        // A 150 ms fade combined with a scale from 90% to full size, centered on the parent.
        if (animate && animateDrawer) {
            AnimationSet set = new AnimationSet(true);
            AlphaAnimation fadeAnim = new AlphaAnimation(0.0f, 1.0f);
            fadeAnim.setDuration(150);
            ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
            scaleAnim.setDuration(150);
            set.addAnimation(fadeAnim);
            set.addAnimation(scaleAnim);
            gridCoordinator.startAnimation(set);
        }

        try {
            // The category name is looked up as a string resource name. If a matching string
            // exists, it becomes the title; if the id is 0, the raw name is shown. Any exception
            // from the lookup leaves the title as it was.
            int resourceID = getResources().getIdentifier(LauncherState.getInstance().getCategoryName(), "string", getPackageName());
            if (resourceID != 0) {
                setTitle(resourceID);
            } else {
                showDrawerTitle(LauncherState.getInstance().getCategoryName());
            }
        } catch (Exception e) {
            // not a real category
        }
    }

    /**
     * Asks PasswordGuard to authenticate and passes a HiddenAppsRefresher to run as the callback.
     */
    public void showSetupDialog() {
        HiddenAppsRefresher callback = new HiddenAppsRefresher(this);
        new PasswordGuard().authenticate(this, callback);
    }

    /**
     * Sets the workspace's disallow-intercept flag, which it passes up to its parents, until
     * unlockWorkspaceTouch clears it.
     */
    public void lockWorkspaceTouch() {
        workspace.requestDisallowInterceptTouchEvent(true);
    }

    public void unlockWorkspaceTouch() {
        workspace.requestDisallowInterceptTouchEvent(false);
    }

    /*
     * Leaves search mode and restores the category title
     */
    private void closeSearch(boolean updateDrawer) {
        // Undoes openSearch: state APPDRAWER, title view back, box cleared and hidden, and further
        // down compact mode off and viewMode 0. The box is looked up through the drawer; it is the
        // same searchBox that searchField holds.
        LauncherState.getInstance().setState(LauncherState.APPDRAWER);
        drawer.findViewById(R.id.action_title).setVisibility(View.VISIBLE);
        EditText searchbox = drawer.findViewById(R.id.searchBox);
        searchbox.setText("");
        searchbox.setVisibility(View.GONE);
        try {
            int resourceID = getResources().getIdentifier(
                    LauncherState.getInstance().getCategoryName(), "string", getPackageName());
            if (resourceID != 0) {
                setTitle(resourceID);
            } else {
                showDrawerTitle(LauncherState.getInstance().getCategoryName());
            }
        } catch (Exception e) {
        }

        gridCoordinator.setCompactMode(false);
        drawerAdapter.viewMode = 0;

        // With updateDrawer false the adapter keeps its current items until something else reloads
        // them; hideDrawer and handleBackPress both pass true.
        if (updateDrawer) {
            drawerAdapter.reloadCurrentCategory();

            drawerAdapter.notifyDataSetChanged();
            drawerAdapter.notifyDataSetInvalidated();
        }

        updateActionButtons();
    }

    /**
     * Opens the given category in the info panel
     */
    public void openCategory(String catname) {
        // Returns when the grid is not set up yet. The state INFO is set only after the animation
        // check, so that check still sees the previous state.
        if (gridCoordinator == null) {
            return;
        }
        gridCoordinator.setVisibility(View.GONE);
        // The grid-to-panel animation plays only when entering state INFO. Switching category while
        // already inside skips it.
        if (LauncherState.getInstance().getState() != LauncherState.INFO && animateDrawer) {
            gridCoordinator
                    .startAnimation(AnimationFactory.createFadeScaleAnimation());
            // The panel fades in over 50 ms after a 150 ms delay, so it appears once the grid's
            // fade-scale has had time to run.
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(50);
            animation.setStartOffset(150);
            infoPanel.startAnimation(animation);
        }

        LauncherState.getInstance().setState(LauncherState.INFO);
        infoPanel.setCategory(catname);
    }

    /**
     * Opens the item at the given position in the info panel
     */
    public void openCategoryAt(int position) {
        // Ignored while the category list is hidden. Unlike openCategory, the animation depends on
        // infoPanel.setItem reporting a content change, not on the previous state.
        if (categoryList.getVisibility() != View.VISIBLE) {
            return;
        }
        LauncherState.getInstance().setState(LauncherState.INFO);
        updateActionButtons();

        gridCoordinator.setVisibility(View.GONE);
        boolean contentChanged = infoPanel.setItem(position);

        if (animateDrawer && contentChanged) {
            gridCoordinator
                    .startAnimation(AnimationFactory.createFadeScaleAnimation());
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(50);
            animation.setStartOffset(150);
            infoPanel.startAnimation(animation);
        }
    }

    /**
     * Sets the drawer title from a string resource, leaving search mode if the search box is shown.
     */
    @Override
    public void setTitle(int resID) {
        // Overrides Activity.setTitle so the resource string goes to the drawer's title rather
        // than the window. If the lookup fails, for example for an unknown id, the error is logged
        // and the id itself is shown as digits.
        if (searchField.getVisibility() == View.VISIBLE) {
            drawer.findViewById(R.id.action_title).setVisibility(View.VISIBLE);
            searchField.setText("");
            searchField.setVisibility(View.GONE);
        }
        try {
            String title = getString(resID);
            drawer.setTitle(title);
        } catch (Exception ex) {
            Log.e("HomeScreen", "error setting title", ex.fillInStackTrace());
            drawer.setTitle("" + resID);
        }
    }

    /**
     * Switches the drawer to search mode
     */
    public void openSearch() {

		/* close an open category first */
        if (LauncherState.getInstance().getState() == LauncherState.INFO) {
            // Coming from state INFO, showWorkspace runs first so the grid is back before search
            // mode starts.
            showWorkspace(true);
        }

        LauncherState.getInstance().setState(LauncherState.SEARCH);

        // setTitle runs before the box is shown because setTitle clears and hides a visible search
        // box; in the other order the box would vanish at once.
        setTitle(R.string.search);

        drawer.findViewById(R.id.action_title).setVisibility(View.GONE);
        searchField.setVisibility(View.VISIBLE);
        searchField.requestFocus();

        if (textWatcher == null) {
            textWatcher = new SearchTextWatcher(this);
            searchField.addTextChangedListener(textWatcher);
        }
        // Unlike the text watcher, the focus listener is replaced on every call, since a view
        // holds only one focus listener.
        searchField.setOnFocusChangeListener(new KeyboardHideListener(this));

        // viewMode 1 with section letters loaded and a compact grid is the search entry layout;
        // closeSearch restores viewMode 0 and runSearch uses 4.
        drawerAdapter.viewMode = 1;
        drawerAdapter.loadSectionLetters();

        gridCoordinator.setCompactMode(true);
        drawerAdapter.notifyDataSetChanged();
        drawerAdapter.notifyDataSetInvalidated();
        updateActionButtons();
    }

    /**
     * The query may carry % characters, as onKeyUp appends one. They are stripped only for the
     * title, and filterByLetter gets the query as it is. Example: pressing K gives "k%", which
     * shows the title "k" and filters by "k%". A missing grid or adapter makes the call a no-op.
     */
    public void runSearch(String query) {
        if (gridCoordinator == null
                || drawerAdapter == null) {
            return;
        }

        // A null query, such as onRestoreInstanceState passing a search that was never stored,
        // changes nothing.
        if (query == null)
            return;

        LauncherState.getInstance().setState(LauncherState.SEARCH_RESULT);

        showDrawerTitle("" + query.replace("%", ""));

        drawerAdapter.viewMode = 4;

        gridCoordinator.setCompactMode(false);
        drawerAdapter.filterByLetter(query);

        drawerAdapter.notifyDataSetChanged();
        drawerAdapter.notifyDataSetInvalidated();
        updateActionButtons();
    }

    public void clickAction(View action) {
    }

    /**
     * Forwards action button clicks to the menu and the info panel.
     *
     * @param action
     */
    public void actionButton(View action) {
        // The same view goes first to the menu and then to the info panel; neither call depends on
        // the other.
        menuController.onClick(action);
        infoPanel.onClick(action);
    }

    /**
     * Shared by onCreate and onNewIntent. When the setAsDefault extra is true and this app is not
     * the default home, the default-home settings screen opens. A null intent is ignored.
     */
    private void handleIntentExtras(Intent intent) {
        if (intent == null) return;

        if (intent.getBooleanExtra("setAsDefault", false)
                && !PrefMain.isDefaultHome(this)) {
            PrefMain.openDefaultHomeSettings(this);
        }

    }

    /**
     * Created only while dinamicTurnOff is on. It is started in onResume, stopped in onPause, and
     * its history is reset on every dispatched touch.
     */
    private ShakeDetector idleTurnOff;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup runs in a fixed order. Hand mode is read before the layout is inflated,
        // setContentView comes before any findViewById, the drawer is hidden, listeners and
        // receivers are registered, theme and animation settings are applied, and last of all
        // openDrawer(true) shows the drawer.
        laucher.check(this);
        super.onCreate(savedInstanceState);
        // A CrashHandler becomes the process-wide uncaught exception handler only on devices that
        // WindowHelper reports as Huawei or MIUI.
        if (WindowHelper.isHuawei(this) || WindowHelper.isMiui(this))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        handleIntentExtras(getIntent());

        leftHanded = PrefsHelper.getBooleanPref(this, "LeftHanded", false);

        setContentView(R.layout.homescreen);

        if (PrefsHelper.getBooleanPref(this, "dinamicTurnOff", false))
            idleTurnOff = new ShakeDetector(this);

        wallpaperManager = WallpaperManager.getInstance(this);

        WindowHelper.applyStatusBarVisibility(this);

        // With improveReadbility on, which is the default, the window starts with the theme's
        // home_background; setBackgroundAlpha repaints it later.
        if (PrefsHelper.getBooleanPref(this, "improveReadbility", true)) {
            getWindow().getDecorView().setBackgroundColor(
                    ThemeResources.getThemeInteger(this, "home_background"));
        }

        // the gestures preference is read here but not applied
        LauncherState.getInstance();
        PrefsHelper.getBooleanPref(this, "enableGestures", false);

        // Kept in a static so other classes can read it without a HomeScreen reference;
        // onSharedPreferenceChanged rewrites it when the preference changes.
        appsAnimationType = PrefsHelper.getIntPref(this, "appsAnimation", 0);

        /*
         * initialize the views
		 */
        gridCoordinator = findViewById(R.id.app_grid);
        // mainPanel aliases the grid so that hideOffers can make it visible again.
        mainPanel = gridCoordinator;
        loadingIndicator = findViewById(R.id.offersLoading);
        categoryList = findViewById(R.id.CatList);
        infoPanel = findViewById(R.id.infopanel);

        findViewById(R.id.menubutton);
        // the launcher action menu
        menuController = new DrawerMenu(this);

        drawer = findViewById(R.id.drawerpanel);
        drawer.initViews();
        searchField = drawer.findViewById(R.id.searchBox);

        workspace = findViewById(R.id.workspace);
        ddLayer = findViewById(R.id.ddlayer);

        // hide the drawer in order to reveal the wallpaper
        drawer.setVisibility(View.GONE);
        drawer.resetPosition();

        categoryList.setVisibility(View.GONE);
        // The listener is registered on the preferences file named after the package, so changes
        // in any other file never reach onSharedPreferenceChanged. onDestroy unregisters it from
        // the same file.
        SharedPreferences prefs = this.getSharedPreferences(getPackageName(),
                MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);

        WindowHelper.applyOrientationMode(this);
        // Menu animation is off during setup; the menuButton preference change and the MENU key
        // turn it back on.
        menuController.setAnimate(false);

        updateActionButtons();

        WindowHelper.applyLeftHandedLayout(this);

        // By this point drawer and gridCoordinator are set, and applyTheme also expects
        // drawerAdapter to be set.
        applyTheme();

		/* notifications */
        notificationReceiver = new HomeReceiver(this, new MemoryLogger(this));
        // One receiver gets the notification, badge-count, app-availability, locale, wallpaper,
        // shortcut-install and icon-generator broadcasts; the managed-profile actions are added
        // only on API 21+.
        IntentFilter filter = new IntentFilter();
        filter.addAction("fenrelia.smartlauncher.notification");
        filter.addAction("com.anddoes.launcher.COUNTER_CHANGED");
        filter.addAction("android.intent.action.BADGE_COUNT_UPDATE");
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        filter.addAction("com.android.launcher.action.INSTALL_SHORTCUT");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            filter.addAction(Intent.ACTION_MANAGED_PROFILE_REMOVED);
            filter.addAction(Intent.ACTION_MANAGED_PROFILE_ADDED);
            filter.addAction(Intent.ACTION_MANAGED_PROFILE_REMOVED);
        }

        filter.addAction("fenrelia.icongenerator.igRequiresUpdate");
        filter.addAction("fenrelia.icongenerator.igReadyForUpdatedIcons");
        registerReceiver(notificationReceiver, filter);
        // The app-list receiver is registered through LocalBroadcastManager on the application
        // context, so it hears only broadcasts sent within this process through that same manager.
        appListReceiver = new AppListReceiver(this, null);
        IntentFilter intentFilter = new IntentFilter("fenrelia.smartlauncher.appListChanged");
        intentFilter.addAction("fenrelia.action.hasPremiumAccessChanged");
        intentFilter.addAction("destroyDuplicated");
        LocalBroadcastManager.getInstance(AppContext.getInstance()).registerReceiver(
                appListReceiver, intentFilter);

        WindowHelper.suggestWallpaperDimensions(this);

        // The default for DrawerAnimation2 depends on the API level: 1, meaning animations on,
        // from API 16; 0 on API 14 and 15. Below 14, animations are off whatever the preference
        // says. onSharedPreferenceChanged later reads it with default 0 on every level.
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            animateDrawer = PrefsHelper.getIntPref(this, "DrawerAnimation2", 1) != 0;
        } else if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            animateDrawer = PrefsHelper.getIntPref(this, "DrawerAnimation2", 0) != 0;
        } else {
            animateDrawer = false;
        }

        // here we go with some developer goodness
        if (PrefsHelper.getBooleanPref(this, "developerMode", false)) {
            ThemeResources.version = 1;
            ThemeResources.translucentDecors = 2;
            RelativeLayout ly = findViewById(R.id.workspace);

            // fixed statusbar height in pixels
            int statusbarH = GeneralTools.dpToPx(25);

            // create a new bg for the statusbar and set it on top of the screen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            FrameLayout statusbarBg = new FrameLayout(this);
            statusbarBg.setBackgroundResource(R.drawable.statusbarp);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusbarH);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            ly.addView(statusbarBg, lp);

            // create the navigation bar view
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || getResources().getBoolean(R.bool.is_large_screen)) {
                int navbarH = GeneralTools.dpToPx(48);
                FrameLayout devnavbar = new FrameLayout(this);
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarH);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Inserted at index childCount - 2, so the last two existing children stay drawn
                // above it. Example: with 5 children it goes in at index 3.
                ly.addView(devnavbar, ly.getChildCount() - 2, lp);
                devnavbar.setOnClickListener(new BackClickListener());

            }
        }
        if (PrefsHelper.getBooleanPref(this, "stackFromBottom", false)) {
            gridCoordinator.setGridStackFromBottom(true);
        }
        // Read before anything below can change it, then handed to LocaleDensityTask.
        boolean isFirstTimeUser = PrefsHelper.getBooleanPref(this, "firsttime", true);
        // After a restore, the hidden-apps password is cleared and the flag reset so this runs
        // once; on API 23+ the canAccessContactList preference is also removed.
        if (PrefsHelper.getBooleanPref(this, "isRestoring", false)) {
            PrefsHelper.putStringPref(AppContext.getInstance(),
                    PrefsHelper.keyHiddenAppsPassword, "");
            PrefsHelper.putBooleanPref(this, "isRestoring", Boolean.FALSE);
            if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.M)) {
                PrefsHelper.removePref(this, "canAccessContactList");
            }
        }
        // AppContext.enabled is shared by the whole process. The first HomeScreen created while it
        // is true runs LocaleDensityTask in the background, posts StartupRunnable and clears the
        // flag, so later instances skip both. A delay of 0 still runs the runnable only after
        // onCreate returns, on this thread's looper.
        if (AppContext.getInstance().enabled) {
            BackgroundExecutor.execute(
                    new LocaleDensityTask(this, isFirstTimeUser, null));
            AppContext.getInstance().enabled = false;
            handler.postDelayed(new StartupRunnable(this), 0);

        }

        if (PrefsHelper.getBooleanPref(this, PrefsHelper.keyShowPredicted,
                false)) {
            findViewById(R.id.centerButton).setVisibility(View.VISIBLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (PrefsHelper.getBooleanPref(this,
                    "hotwordsDetection", false)) {
                hotwordDetector = new HotwordDetector(this);
            }
        }

        menuController.updateMenuButtonVisibility();

        // The hash code is checked before it is added, so a match means openInstances already
        // holds that value from another live instance; the window then gets a fixed background
        // color.
        if (openInstances.contains(hashCode()))
            // This means it's a doubled homescreen
            getWindow().getDecorView().setBackgroundColor(0x88880000);

        // Removed again in onDestroy; the static list is shared by every instance in the process.
        openInstances.add(Integer.valueOf(hashCode()));

        // Gives the window the home color, or black in no-theme mode and on extra-small screens,
        // before openDrawer moves it toward the drawer color.
        setBackgroundAlpha(0);
        if (RemoteConfig.noThemeMode)
            animateDrawer = false;

        categoryList.syncSelection(false);

        openDrawer(true);

        // The registration service starts only when push is enabled in RemoteConfig and the Play
        // services availability call returns without throwing; any Exception from that call skips
        // registration.
        if (RemoteConfig.getInstance().isPushEnabled()) {
            boolean canNotify = false;
            try {
                com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(HomeScreen.this, com.google.android.gms.common.GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
                canNotify = true;
            } catch (Exception e) {
            }

            if (canNotify) {
                Intent i = new Intent(this, RegistrationIntentService.class);
                startService(i);
            }
        }

        // FloatingFakeService is started on every create; onResume and onPause then send
        // HIDE_FLOATING and SHOW_FLOATING broadcasts.
        Intent floatingAppEntryService = new Intent(getBaseContext(), FloatingFakeService.class);
        startService(floatingAppEntryService);
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's registrations: the hash code, both receivers (each from where it was
        // registered) and the preference listener.
        openInstances.remove(Integer.valueOf(hashCode()));
        unregisterReceiver(notificationReceiver);
        LocalBroadcastManager.getInstance(AppContext.getInstance()).unregisterReceiver(appListReceiver);
        SharedPreferences prefs = this.getSharedPreferences(getPackageName(),
                MODE_PRIVATE);
        prefs.unregisterOnSharedPreferenceChangeListener(this);

        // Clear callbacks from all views and it's children

        View last = getWindow().getDecorView();
        // Detaches drawable callbacks and empties the whole view tree before super.onDestroy runs.
        releaseViews(last);

        if (hotwordDetector != null) {
            hotwordDetector.setListening(false);
        }

        super.onDestroy();

        // resetAttachInfo runs after super.onDestroy, once the view tree has already been emptied.
        gridCoordinator.resetAttachInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The onboarding screen launches on every resume until KEY_ONBOARD_DONE is true in the
        // application context's preferences.
        if (!PrefsHelper.getBooleanPref(AppContext.getInstance(), "KEY_ONBOARD_DONE", false)) {
            Intent intent = new Intent(getBaseContext(), WelcomeActivity.class);
            startActivity(intent);
        }

        // Hide the floating services
        Intent intent = new Intent("fenrelia.flower.floating.HIDE_FLOATING");
        // HIDE_FLOATING here pairs with the SHOW_FLOATING that onPause and handleBackPress send.
        sendBroadcast(intent);

        overridePendingTransition(R.anim.activity_enter,
                R.anim.fade_out_fast);
        // Hotwords
        if (hotwordDetector != null) {
            hotwordDetector.setListening(true);
        }
        // Started here and stopped in onPause, so shake detection runs only while this activity is
        // resumed.
        if (idleTurnOff != null)
            idleTurnOff.start();

        synchronized (LauncherState.class) {
            LauncherState.stateName(LauncherState.getInstance().getState());
        }

        // State APPDRAWER_HIDDEN is not kept across a resume and drops back to the open drawer.
        if (LauncherState.getInstance().getState() == LauncherState.APPDRAWER_HIDDEN) {
            LauncherState.getInstance().setState(LauncherState.APPDRAWER);
        }
        // forces the drawer to refresh
        refreshAppList();

        // Resuming with the drawer hidden (state MAIN) restores the category title and reopens the
        // drawer.
        if (LauncherState.getInstance().isState(LauncherState.MAIN)) {
            // Here the looked-up resource name is "cat_" plus the category name, unlike
            // showWorkspace and closeSearch, which use the bare name. Without a match the title
            // stays as it was.
            int resourceID = getResources().getIdentifier("cat_" + LauncherState.getInstance().getCategoryName(), "string", getPackageName());
            if (resourceID != 0)
                setTitle(resourceID);
            openDrawer(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the app's activity tracker before calling super.
        AppContext.getInstance().getActivityTracker().onActivityStopped(this);
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentExtras(intent);

		/*
		 * a second home press within 500ms counts as a double tap
		 */
        long now = System.currentTimeMillis();
        // Example: intents at 10,000 ms and 10,400 ms differ by 400, which is under 500, so
        // DoubleTapRunnable is posted; a third at 11,000 ms, 600 ms later, is not. lastTouchTime
        // moves on every intent, so each press is compared only with the one before it.
        if (now - lastTouchTime < 500) {
            handler.post(new DoubleTapRunnable(this));
        }
        lastTouchTime = now;

        WindowHelper.applyStatusBarVisibility(this);

        // reset the last search
        if (drawerAdapter != null) {
            drawerAdapter.clearSearch();
        }

        // Animations play only when the window has focus, so an intent arriving while another
        // window holds focus closes the drawer without them.
        boolean animeAllowed = hasWindowFocus();

        // The drawer and the category list close together; if the drawer is already hidden,
        // neither call runs.
        if (drawer != null && drawer.getVisibility() == View.VISIBLE) {
            hideDrawer(animeAllowed);
            hideCategoryList(animeAllowed);
        }
    }

    /**
     * Only the info panel's item id is saved, with -1 meaning no item; the launcher state itself
     * lives in the LauncherState singleton, not in the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        int itemId = infoPanel.item == null ? -1 : infoPanel.item.itemId;
        outState.putInt("itemDrawer.id", itemId);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is missing, not -1, so a bundle without the key reopens
        // item 0 when the state is INFO.
        int itemID = savedInstanceState.getInt("itemDrawer.id");
        savedInstanceState.getLong("waitingbubble");
        categoryList.syncSelection(false);
        // Rebuilds the views for whatever state LauncherState still holds. Each case shows the
        // drawer without animation and then reopens the category or item, search mode or the
        // results. States not listed, such as MAIN, leave the views as onCreate left them.
        switch (LauncherState.getInstance().getState()) {
            case LauncherState.APPDRAWER:
                showDrawer(false);
                updateActionButtons();
                break;
            case LauncherState.INFO:
                showDrawer(false);
                if (itemID == -1)
                    openCategory(LauncherState.getInstance().getCategoryName());
                else {
                    openCategoryAt(itemID);
                }
                break;
            case LauncherState.SEARCH:
                showDrawer(false);
                // In SEARCH the saved query goes back into the box with % removed; in
                // SEARCH_RESULT the results are rebuilt from it, and runSearch ignores a null
                // query.
                openSearch();
                if (drawerAdapter != null && drawerAdapter.getSearchQuery() != null)
                    searchField.setText(
                            drawerAdapter.getSearchQuery().replace("%", ""));
                break;
            case LauncherState.SEARCH_RESULT:
                showDrawer(false);
                openSearch();
                if (drawerAdapter != null)
                    runSearch(drawerAdapter.getSearchQuery());

                break;
            case LauncherState.OFFERS:
                showDrawer(false);
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Each case reapplies only what its key affects; keys not listed here are ignored.
        switch (key) {
            case "enableGestures":
                // the gestures preference is read but not applied
                LauncherState.getInstance();
                PrefsHelper.getBooleanPref(HomeScreen.this, "enableGestures", false);
                break;
            case "OrientationMode":
                WindowHelper.applyOrientationMode(HomeScreen.this);
                break;
            case "BubbleColor":
            // Only FlowerDesign sends a broadcast; BubbleColor and BubbleBitmap end the case with
            // no action.
            case "FlowerDesign":
            case "BubbleBitmap":
                if (key.equals("FlowerDesign"))
                    sendBroadcast(new Intent("fenrelia.smartlauncher.quickstartLayoutChanged"));
                break;
            case "translucentDecors":
            case "darkNotificationIcons":
            case "SonyStatusBar":
            case "GlobalTheme":
                // Translucent flags are cleared on the view that matches the current decors mode,
                // which is read before applyTheme reloads the theme settings.
                if (ThemeResources.translucentDecors == 1)
                    WindowHelper.clearTranslucentFlags(getWindow(), drawer);
                else if (ThemeResources.translucentDecors == 2)
                    WindowHelper.clearTranslucentFlags(getWindow(), workspace);

                /* resetting the colors forces them to be recalculated */
                ThemeResources.drawerBackground = -1;
                // The three colors are set to -1 so that they are recalculated. Exceptions from
                // the layout and theme calls are swallowed, so the category list and the adapter
                // below still refresh.
                ThemeResources.homeBackground = -1;
                ThemeResources.drawerBgColor = -1;
                try {
                    WindowHelper.applyLeftHandedLayout(HomeScreen.this);
                    applyTheme();
                } catch (Exception e) {
                }
                categoryList.onCategoryNameChanged("new theme applied");
                drawerAdapter.applyIconStyle();
                drawerAdapter.updateCachedViews();
                System.gc();
                break;

            case "ShowLabels":
                categoryList.onCategoryNameChanged("cat lable are visible");
                break;
            case "SystemFont":
                // The typeface is reloaded into the shared static and applied to the title, and
                // the adapter's cached views are rebuilt so that its items pick it up.
                AppContext.systemTypeface = GeneralTools.loadTypefaceFromFile(AppContext.getInstance(), "SystemFont");
                ((TextView) findViewById(R.id.action_title)).setTypeface(AppContext.systemTypeface);

                drawerAdapter.updateCachedViews();
                drawerAdapter.notifyDataSetChanged();
                drawerAdapter.notifyDataSetInvalidated();
                break;
            case "DrawerAnimation":
                gridCoordinator.updateAnimation();
                break;
            case "suggestedApps":
                drawerAdapter.applyIconStyle();
                break;
            case "normalizeDrawerIcons":
            case "iconSize":
                drawerAdapter.applyIconStyle();
                AppContext.getDrawerManager().refreshIcons();
                drawerAdapter.updateCachedViews();
                break;
            case "menuButton":
                menuController.updateMenuButtonVisibility();
                menuController.setAnimate(true);
                break;
            case "DrawerBackground":
                // The new color is read with the old one as default. It is applied to the window
                // at once only while the drawer is visible; otherwise it takes effect the next
                // time the drawer opens.
                ThemeResources.drawerBgColor = PrefsHelper.getIntPref(HomeScreen.this, "DrawerBackground", ThemeResources.drawerBgColor);

                if (drawer.getVisibility() == View.VISIBLE) {
                    getWindow().getDecorView().setBackgroundColor(ThemeResources.drawerBgColor);
                }
                break;
            case "LeftHanded":
                WindowHelper.applyLeftHandedLayout(HomeScreen.this);
                categoryList.onCategoryNameChanged("lefthandedmode enabled");
                break;
            case "StatusBarVisibilty":
                WindowHelper.applyStatusBarVisibilityWithClear(HomeScreen.this);
                break;
            case "dinamicTurnOff":
                // A newly created detector is not started here; the next onResume starts it.
                // Turning the option off stops the current detector and drops it.
                if (PrefsHelper.getBooleanPref(HomeScreen.this, "dinamicTurnOff", false))
                    idleTurnOff = new ShakeDetector(HomeScreen.this);
                else {
                    idleTurnOff.stop();
                    idleTurnOff = null;
                }
                break;
            case "DrwLandscapeColumns":
            case "DrwPortraitColumns":
                gridCoordinator.updateColumns();
                break;
            case "hotwordsDetection":
                // Turning detection on creates the detector if there is none; turning it off
                // leaves an existing detector in place.
                if (PrefsHelper.getBooleanPref(HomeScreen.this,
                        "hotwordsDetection", false)) {
                    if (hotwordDetector == null) {
                        hotwordDetector = new HotwordDetector(HomeScreen.this);
                    }
                }
                break;
            case "drawerOrder":
                // There is no break, so drawerOrder re-sets the current category and then falls
                // into DrawerTheme's two notifications.
                drawerAdapter.setCategory(drawerAdapter.category);
            case "DrawerTheme":
                drawerAdapter.notifyDataSetChanged();
                drawerAdapter.notifyDataSetInvalidated();
                break;
            case "iconsLabel":
                drawerAdapter.applyIconStyle();
                drawerAdapter.updateCachedViews();
                break;
            case "stackFromBottom":
                boolean stackFromBottom = PrefsHelper.getBooleanPref(HomeScreen.this, "stackFromBottom", false);
                gridCoordinator.setGridStackFromBottom(stackFromBottom);
                break;
            case "improveReadbility":
                // lastAlpha is reset to -1 so that setBackgroundAlpha(0) cannot skip the repaint
                // as unchanged.
                ThemeResources.loadThemeSettings(HomeScreen.this);
                lastAlpha = -1;
                setBackgroundAlpha(0);
                break;
            case "DrawerAnimation2":
                // The default is 0 here, so a missing value turns animations off at any API level.
                animateDrawer = PrefsHelper.getIntPref(HomeScreen.this, "DrawerAnimation2", 0) == 0 ? false : true;
                break;
            case "cachedStatus":
            case "inlineBestApps":
                drawerAdapter.applyIconStyle();
                break;
            case "appsAnimation":
                // re-write the global variable
                appsAnimationType = PrefsHelper.getIntPref(this, "appsAnimation", 0);
                break;
            case "iconAlphaEffect":
                applyTheme();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the drawer from the side button that matches the hand mode.
     *
     * @param action
     */
    public void mainPanelButton(View action) {
        // Only the button on the side opposite the hand acts: leftButton opens the drawer when
        // right-handed and rightButton when left-handed. Any other id does nothing.
        int id = action.getId();

        if (id == R.id.leftButton) {
            if (!leftHanded) {
                openDrawer(true);
            }
        } else if (id == R.id.rightButton) {
            if (leftHanded) {
                openDrawer(true);
            }
        }
    }

    @Override
    protected void onPause() {
        // Show the floating services
        Intent intent = new Intent("fenrelia.flower.floating.SHOW_FLOATING");
        // Mirrors onResume: the floating services are shown, the menu is dismissed, and hotword
        // listening and shake detection stop. The transition override comes after super.
        sendBroadcast(intent);
        menuController.dismiss();
        System.gc();
        if (hotwordDetector != null) {
            hotwordDetector.setListening(false);
        }
        if (idleTurnOff != null)
            idleTurnOff.stop();
        super.onPause();
        overridePendingTransition(R.anim.fade_in_fast, R.anim.activity_exit);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The detector is attached and starts listening together with the window;
        // onDetachedFromWindow reverses both.
        if (hotwordDetector != null) {
            hotwordDetector.onAttached();
            hotwordDetector.setListening(true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hotwordDetector != null) {
            hotwordDetector.onDetached();
            hotwordDetector.setListening(false);
        }
    }

    /**
     * Registered on the activity in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver notificationReceiver;
    /**
     * Registered and unregistered through LocalBroadcastManager on the application context.
     */
    private BroadcastReceiver appListReceiver;

    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent i) {
        super.onActivityResult(requestcode, resultcode, i);
        switch (requestcode) {

            // shortcut picked
            case 6004:
                if (i == null) {
                    return;
                }
                // The extras follow the Intent.EXTRA_SHORTCUT_* shortcut contract. userId falls
                // back to the current user when the picker supplied none, which arrives as -1.
                Intent intent = (Intent) i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                Bitmap bitmap = (Bitmap) i.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
                String name = i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                int extraUserId = i.getIntExtra("android.intentpicker.extrauserid", -1);
                int userId = extraUserId == -1 ? ActivityInfoList.getCurrentUserId() : extraUserId;

                // Without a supplied bitmap, the target activity's icon is rendered at a clamped
                // size. Example: if dpToPx(96) is 192 and dpToPx(240) is 480, an intrinsic width
                // of 100 gives 192, 300 gives 300 and 600 gives 480. NameNotFoundException yields
                // the missing-icon drawable at 128 dp.
                if (bitmap == null) {
                    try {
                        PackageManager pm = getPackageManager();
                        Drawable d = pm.getActivityIcon(intent);
                        int newI = GeneralTools.dpToPx(96);
                        int oldI = d.getIntrinsicWidth();
                        int maxI = GeneralTools.dpToPx(240);
                        if (oldI > maxI) {
                            newI = maxI;
                        } else if (oldI >= newI) {
                            newI = oldI;
                        }
                        bitmap = IconUtils.drawableToBitmap(d, getBaseContext(), newI);
                    } catch (PackageManager.NameNotFoundException e1) {
                        e1.printStackTrace();
                        bitmap = IconUtils.drawableToBitmap(getResources().getDrawable(R.drawable.ic_missing),
                                getBaseContext(), GeneralTools.dpToPx(128));
                    }
                }

                // The shortcut is stored as intent.toUri(0) under the current category, for the
                // resolved user.
                AppContext.getDrawerManager().addShortcut(intent.toUri(0), userId, name, LauncherState.getInstance().getCategoryName(), bitmap);

                drawer.refreshDrawableState();
                break;

            // custom icon returned
            case 6105:
                // Needs RESULT_OK and data. unalteredIcon counts by its presence alone and means
                // revert, so a result that carries only that extra reverts even without a bitmap.
                if (resultcode != RESULT_OK || i == null) {
                    return;
                }

                boolean unalteredIcon = i.hasExtra("unalteredIcon");
                final Bitmap bitmapData = (Bitmap) i.getParcelableExtra("data");

                if (bitmapData == null && !unalteredIcon) {
                    return;
                }
                // Acts only while the info panel is visible; otherwise the case breaks out and
                // reaches System.gc.
                if (infoPanel.getVisibility() == View.VISIBLE) {
                    if (infoPanel.isCategory()) {
                        // A category's icon is a file named "cat_" plus the category name. It is
                        // deleted to revert or written with the bitmap, and then the list and the
                        // panel redraw.
                        String categoryName = "cat_" + LauncherState.getInstance().getCategoryName();

                        if (unalteredIcon) {
                            GeneralTools.deleteFilesSubdirectory(this, categoryName);
                        } else {
                            GeneralTools.writeBitmapToFile(this, categoryName, bitmapData);
                        }

                        categoryList.onCategoryNameChanged("new category icon returned");
                        infoPanel.refreshIcon();
                    } else {
                        // For an item, reverting clears its stored icon and reruns the icon task,
                        // while a new bitmap goes to the panel. Either way the item id is removed
                        // from appState.items, and the return below skips System.gc.
                        if (unalteredIcon) {
                            AppContext.getDrawerManager().setItemIcon(infoPanel.item, null);
                            IconAdapter.runIconTask(infoPanel.item);
                        } else {
                            infoPanel.setCustomIcon(bitmapData);
                        }

                        int itemId = infoPanel.item.itemId;
                        AppContext.getInstance().appState.items.remove(Integer.valueOf(itemId));
                    }
                    return;
                }
                break;
            default:
                break;
        }
        System.gc();

    }

    // the market and search buttons are only shown in some states
    final void updateActionButtons() {

        // The seven listed states show the search button, and also the market button unless
        // RemoteConfig.marketButtonMode is 1 or 2. Every other state, including INFO, SEARCH and
        // OFFERS, hides both.
        switch (LauncherState.getInstance().getState()) {
            case LauncherState.MAIN:
            case LauncherState.APPDRAWER:
            case LauncherState.SEARCH_RESULT:
            case LauncherState.FOLDER:
            case LauncherState.APPDRAWER_HIDDEN:
            case LauncherState.WIDGET_SELECTION:
            case LauncherState.SIDE_WIDGET:
                boolean showMarketButton = RemoteConfig.marketButtonMode != 1 && RemoteConfig.marketButtonMode != 2;
                drawer.findViewById(R.id.marketbutton).setVisibility(
                        showMarketButton ? View.VISIBLE : View.GONE);

                drawer.findViewById(R.id.searchbutton).setVisibility(
                        View.VISIBLE);

                break;
            default:
                drawer.findViewById(R.id.marketbutton).setVisibility(
                        View.GONE);
                drawer.findViewById(R.id.searchbutton).setVisibility(
                        View.GONE);
                break;
        }
    }

    /** The drawer's grid, which the offers panel (OffersPanel) takes the place of. */
    public View mainPanel;
    /** Shown while the offers panel loads its offers. */
    public androidx.core.widget.ContentLoadingProgressBar loadingIndicator;

    /**
     * Closes the offers panel and brings the grid back, sliding in from the left when animated.
     */
    public void hideOffers(boolean animate) {
        // The spinner is hidden and the offers panel removed before the grid is made visible
        // again.
        loadingIndicator.hide();
        findViewById(R.id.offersPanel).setVisibility(View.GONE);
        if (animate)
            mainPanel.startAnimation(android.view.animation.AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
        mainPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Ignored in state SIDE_WIDGET; otherwise showDrawer runs, which also shows the category list.
     */
    public void openDrawer(boolean animate) {
        if (LauncherState.getInstance().isState(LauncherState.SIDE_WIDGET))
            return;
        showDrawer(animate);
    }

    public void showMenu(boolean animate) {
        // The animation flag is set before show2, so it applies to this showing.
        menuController.setAnimate(animate);
        menuController.show2();
    }

    /**
     * Hides the drawer, leaving search or category mode first.
     */
    public void hideDrawer(boolean animeAllowed) {
        // The background goes from the drawer color to the home color over 150 ms when animation
        // is allowed, or straight to the home color through setBackgroundAlpha(0).
        if (animeAllowed) {
            GeneralTools.animateBackgroundColor(getWindow().getDecorView(),
                    ThemeResources.drawerBgColor,
                    ThemeResources.homeBackground, 150L);
        } else {
            setBackgroundAlpha(0);
        }

        if (ThemeResources.version == 0) {
            applySystemUi(true);
        }
        // Search is closed with a reload, and an open category or a hidden drawer returns to the
        // grid, so the next open starts from the grid.
        if (LauncherState.getInstance().getState() == LauncherState.SEARCH
                || LauncherState.getInstance().getState() == LauncherState.SEARCH_RESULT) {
            closeSearch(true);
        }
        if (LauncherState.getInstance().getState() == LauncherState.INFO
                || LauncherState.getInstance().getState() == LauncherState.APPDRAWER_HIDDEN) {
            showWorkspace(false);
        }
        if (drawer.getVisibility() != View.GONE) {
            // Without animation, scrollCategories(-1, leftHanded) runs in place of the fade-out
            // before the drawer is set to GONE.
            if (animateDrawer && animeAllowed) {
                drawer.animateFadeOut();
            } else {
                categoryList.scrollCategories(-1, leftHanded);
            }

            drawer.setVisibility(View.GONE);
        }

        // This must stay last. closeSearch and showWorkspace above both set state APPDRAWER, and this
        // resets it to MAIN.
        LauncherState.getInstance().setState(LauncherState.MAIN);
    }

    /**
     * Mirrors showCategoryList with the same pivot, but scales from 1x to 2x while fading out over
     * 100 ms, with no start delay.
     */
    public void hideCategoryList(boolean animeAllowed) {
        if (categoryList.getVisibility() != View.GONE) {
            if (animateDrawer && animeAllowed) {
                // scale towards the horizontal center of the screen
                int offset = ((HomeScreen) categoryList.getContext()).leftHanded
                        ? -(GeneralTools.getScreenWidth(categoryList.getContext()) - categoryList.getWidth()) : 0;
                int pivotX = GeneralTools.getScreenWidth(categoryList.getContext()) / 2 + offset;
                ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.ABSOLUTE, pivotX, Animation.RELATIVE_TO_PARENT, 0.5f);
                AlphaAnimation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(scaleAnim);
                set.addAnimation(fadeAnim);
                set.setDuration(100);
                categoryList.startAnimation(set);
            }
            categoryList.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the press was used. Each state steps one level out: INFO and
     * APPDRAWER_HIDDEN go back to the grid, search is cleared and closed, and OFFERS only resets
     * the grid selection.
     */
    public boolean handleBackPress() {
        // In state APPDRAWER back sends the launcher to the background and asks the floating services to
        // show, like onPause does.
        if (LauncherState.getInstance().getState() == LauncherState.APPDRAWER) {
            // hides the launcher
            Intent intent = new Intent("fenrelia.flower.floating.SHOW_FLOATING");
            sendBroadcast(intent);
            moveTaskToBack(true);
            return true;
        } else if (LauncherState.getInstance().getState() == LauncherState.INFO || LauncherState.getInstance().getState() == LauncherState.APPDRAWER_HIDDEN) {
            showWorkspace(true);
            gridCoordinator.resetSelection();
            return true;
        } else if (LauncherState.getInstance().getState() == LauncherState.SEARCH || LauncherState.getInstance().getState() == LauncherState.SEARCH_RESULT) {
            drawerAdapter.clearSearch();
            closeSearch(true);
            gridCoordinator.resetSelection();
            return true;
        } else if (LauncherState.getInstance().getState() == LauncherState.OFFERS) {
            gridCoordinator.resetSelection();
            return true;
        }
        // State MAIN and any unlisted state fall through here.
        return false;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back never finishes this activity; a press that
        // handleBackPress did not use only reapplies the status bar visibility.
        if (!handleBackPress()) {
            WindowHelper.applyStatusBarVisibility(this);
        }
    }

    /**
     * The last alpha applied on the blend path of setBackgroundAlpha; -1 means none, so the first
     * call always paints.
     */
    private int lastAlpha = -1;

    /**
     * Blends the window background between the home and the drawer background color.
     *
     * @param candyWrapperAlpha percentage of the drawer color, 0 to 100
     */
    public void setBackgroundAlpha(int candyWrapperAlpha) {
        // No-theme mode and extra-small screens always get black and skip the rest of the method.
        if (RemoteConfig.noThemeMode) {
            getWindow().getDecorView().setBackgroundColor(Color.rgb(0, 0, 0));
            return;
        }
        if (getResources().getBoolean(R.bool.is_xsmall_screen)) {
            getWindow().getDecorView().setBackgroundColor(0xff000000);
            return;
        }

        // Before API 14 the value snaps to a multiple of 100 by integer division: 50 becomes 0 and
        // 100 stays 100.
        if (!GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH))
            candyWrapperAlpha = (candyWrapperAlpha / 100) * 100;

        // When drawerBackground is nonzero, only 0 repaints the window, with the home color. Any
        // other value returns without a change, and lastAlpha is left as it was.
        if (ThemeResources.drawerBackground != 0) {
            if (candyWrapperAlpha == 0)
                getWindow().getDecorView().setBackgroundColor(
                        ThemeResources.homeBackground); // 0xAARRGGBB
            return;
        }

        // alpha is the home color's share in percent. Example: 30 gives alpha 70, while values
        // above 100 clamp alpha to 0, leaving the drawer share a at 100.
        int alpha = Math.max(0, 100 - candyWrapperAlpha);
        if (alpha == lastAlpha)
            return;

        lastAlpha = alpha;

        if (ThemeResources.homeBackground == ThemeResources.drawerBgColor) {
            getWindow().getDecorView().setBackgroundColor(
                    ThemeResources.homeBackground); // 0xAARRGGBB
        } else {

			/* A-RGB color proportioning */
            int a = 100 - alpha;
            // Each channel is a weighted average in hundredths, rounded down by integer division.
            // Example: home red 200, drawer red 0 and alpha 70 give (70*200 + 30*0)/100 = 140.
            int final_a = (
                    alpha * Color.alpha(ThemeResources.homeBackground) + a
                            * Color.alpha(ThemeResources.drawerBgColor)) / 100;
            int final_r = (alpha * Color.red(ThemeResources.homeBackground) +
                    a * Color.red(ThemeResources.drawerBgColor)) / 100;
            int final_g = (alpha * Color.green(ThemeResources.homeBackground) +
                    a * Color.green(ThemeResources.drawerBgColor)) / 100;
            int final_b = (alpha * Color.blue(ThemeResources.homeBackground) +
                    a * Color.blue(ThemeResources.drawerBgColor)) / 100;

            getWindow().getDecorView().setBackgroundColor(
                    Color.argb(final_a, final_r, final_g, final_b));
        }
    }

    /**
     * Time of the previous onNewIntent in System.currentTimeMillis units, used to detect a double
     * press.
     */
    private long lastTouchTime = 0;
    /**
     * Bound to the looper of the thread that constructs the activity; it runs the posted startup
     * and double-tap runnables.
     */
    private Handler handler = new Handler(Looper.myLooper());

    /*
     * Reports user activity and forwards taps to the live wallpaper.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event resets the shake history. Only ACTION_DOWN refreshes layerWidth and
        // sends the wallpaper a tap at raw screen coordinates, using the drawer's window token.
        // The event always continues to super.
        if (idleTurnOff != null)
            idleTurnOff.resetHistory();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            layerWidth = ddLayer.getWidth();
            wallpaperManager.sendWallpaperCommand(drawer.getWindowToken(),
                    "android.wallpaper.tap", (int) ev.getRawX(),
                    (int) ev.getRawY(), 0, null);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only notifyDataSetChanged is sent here, without the invalidation call that the other reload
     * paths add.
     */
    final void refreshAppList() {
        if (drawerAdapter == null)
            return;
        // Reloads only in states MAIN and APPDRAWER, so an open category or search result is not replaced on
        // resume.
        if (LauncherState.getInstance().isState(LauncherState.APPDRAWER)
                || LauncherState.getInstance().isState(LauncherState.MAIN)) {
            drawerAdapter.reloadCurrentCategory();
            drawerAdapter.notifyDataSetChanged();
        }
    }

    // the long back press is handled here instead of by the system
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long back press is logged as backLongPress and consumed, so the system gets no long
        // press for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Analytics.logEvent("backLongPress");
            return true;
        } else {
            return super.onKeyLongPress(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int action, KeyEvent event) {
        // Any key from A to Z runs a search on its character followed by %, before and apart from
        // the switch. Since no letter is a case below, the event then goes on to super.
        if (action >= KeyEvent.KEYCODE_A && action <= KeyEvent.KEYCODE_Z) {
            runSearch((char) event.getUnicodeChar() + "%");
        }
        switch (action) {
            case KeyEvent.KEYCODE_MENU:
                // Only a short press, under 500ms, acts on MENU, and not in state FOLDER. A MENU key-up
                // is consumed in every case.
                if (event.getEventTime() - event.getDownTime() < 500
                        && LauncherState.getInstance().getState() != LauncherState.FOLDER) {

                    updateActionButtons();
                    // dismiss returning false means no menu was open, so MENU toggles: an open
                    // menu closes, and a closed one opens animated.
                    if (!menuController.dismiss()) {
                        menuController.setAnimate(true);
                        menuController.show2();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_META_LEFT:
                // Gamepad X and the left meta key open the drawer without animation.
                openDrawer(false);
                return true;
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_BUTTON_R1:
                // Page and shoulder keys step the category selection only while the drawer is
                // shown, but are consumed either way.
                if (drawer.getVisibility() == View.VISIBLE)
                    categoryList.selectNext();
                return true;
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_BUTTON_L1:
                if (drawer.getVisibility() == View.VISIBLE)
                    categoryList.selectPrevious();
                return true;
        }
        return super.onKeyUp(action, event);
    }

    @Override
    public boolean onSearchRequested() {
        // With the drawer visible the in-drawer search opens; otherwise the system search starts
        // as a global search. super's result is returned in both cases, so super.onSearchRequested
        // also runs.
        if (drawer.getVisibility() == View.VISIBLE) {
            openSearch();
        } else {
            ((SearchManager) getSystemService(SEARCH_SERVICE)).startSearch(null, false, null, null, true);
        }
        return super.onSearchRequested();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Decors mode 3 reapplies fullscreen on every focus gain, and the hotword detector is
            // told of both gains and losses.
            if (ThemeResources.translucentDecors == 3) {
                WindowHelper.setFullscreenUi(getWindow());
            }
            if (hotwordDetector != null)
                hotwordDetector.onFocusGained();
        } else {
            if (hotwordDetector != null)
                hotwordDetector.onFocusLost();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // One-shot: the callback gets the request code and the results but not the permission
        // names, and is then cleared, so a later result with no new callback is dropped. super is
        // not called.
        if (permissionCallback != null) {
            permissionCallback.onRequestPermissionsResult(requestCode, grantResults);
            permissionCallback = null;
        }
    }
}
