/*
 * Base activity for theme selection screens. onCreate builds an image loader over its own memory
 * cache, fills the window, and sets up a grid RecyclerView whose column count follows the
 * orientation. It then calls the subclass's loadContent and, right after, bindClickListeners.
 * Subclasses supply the content and the reactions to selecting or opening a theme, and can turn on
 * search and view switching through hasSearchButton and hasSwitchView. searchActive is set by
 * enterSearch and cleared by exitSearch; while it is true, Back leaves search instead of closing
 * the activity.
 */
package fenrelia.flower.preferences;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fenrelia.compat.SpacingItemDecoration;
import fenrelia.flower.AppContext;
import fenrelia.flower.RemoteConfig;
import fenrelia.flower.ThemeResources;
import fenrelia.flower.WindowHelper;
import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

/**
 * Base per le activity di selezione dei temi
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public abstract class SelectorActivity extends Activity {

    /**
     * Handed to the recycler view in onCreate before loadContent runs, so the list is bound to
     * whatever this holds at that moment.
     */
    ThemeSelectorAdapter adapter;
    protected boolean dirty = false;

    /**
     * Read by setContentView in onCreate, so a subclass must change it in its constructor or field
     * initializers to take effect.
     */
    protected int layoutId = R.layout.chooser_theme;

    /**
     * Tag that onStop cancels on the application-wide request queue; only requests carrying this
     * tag are cancelled.
     */
    static String downloadRequestTag = "downloadRequest";

    /**
     * The recycler view showing the items
     */
    RecyclerView recyclerView;

    /**
     * Cache handed to the builder; cleared on stop and destroy
     */
    private com.squareup.picasso.LruCache dataCache;

    /**
     * Built from dataCache in onCreate, shut down in onDestroy
     */
    com.squareup.picasso.Picasso requestQueue;

    /**
     * View displayed while loading
     */
    ProgressBar progressBar;

    /**
     * Button for downloading new packages
     */
    View downloadButton;

    //Store name ("google" or "amazon")
    protected String storeName = "google";

    /**
     * Span count of the grid, read once in onCreate from the portrait or landscape integer
     * resource.
     */
    int columns;

    /**
     * How to display the content
     */
    int viewMode = 0;

    /**
     * Listens for changes of the installed application list
     */
    private final BroadcastReceiver appListReceiver = new PackageChangeReceiver(this);
    /**
     * True while the search box replaces the title; checked by onBackPressed to decide between
     * leaving search and finishing.
     */
    boolean searchActive = false;
    /**
     * Created once, on the first enterSearch, so entering search again never attaches a second
     * watcher to the same box.
     */
    private SearchTextWatcher searchWatcher;

    /**
     * @param themePackageName theme package name
     * @return An intent to be launched with startActivity to open the corresponding store page
     */
    static Intent buildMarketIntent(String themePackageName) {

        String packageId = AppContext.getInstance().getPackageName();
        String query = "market://details?id=" + themePackageName
                + "&referrer=utm_source%3DSmartLauncherThemeDownloader";
        // The campaign part is appended only when a package name exists; otherwise the referrer
        // carries just the source.
        if(packageId != null)
            query += "%26utm_campaign%3D" + packageId;
        Intent retval = new Intent().setData(Uri.parse(query));
        // 1 is the Amazon edition
        if(RemoteConfig.editionType != 1)
            retval.setPackage("com.android.vending");

        return retval;
    }

    /**
     * Use this function to retrieve the desired content
     *
     * Note: bindClickListeners is called automatically right after
     */
    protected abstract void loadContent();

    /**
     * @param theme
     */
    protected abstract void onThemeSelected(String theme);

    /**
     * @param theme
     */
    protected abstract void onItemOpened(String theme);

    /**
     * Used to hide the keyboard
     */
    final void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Sends a request to the preview url of the theme
     *
     * @param theme theme item
     */
    static void enqueueRequest(ThemeItem theme) {

        String url;
        url = theme.getPreviewUrl();

        // The request uses GET on the theme's preview URL, and its result or error goes to
        // listeners bound to that theme.
        FormPostRequest stringRequest = new FormPostRequest(
                com.android.volley.Request.Method.GET,
                url,
                new ResponseListener(theme),
                new IncreaseRatingErrorListener()
        );

        // Goes on the shared application queue, not on this activity's Picasso instance, so
        // onDestroy's shutdown does not affect it.
        AppContext.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Hide the secondary buttons
     */
    void hideFloatingButton() {
        View button = findViewById(R.id.floating_button);
        button.setVisibility(View.GONE);

        // Moves the button from its own place down by one full parent height, the reverse of the
        // slide in showFloatingButton.
        TranslateAnimation animate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 1);
        animate.setInterpolator(new AccelerateDecelerateInterpolator());
        animate.setDuration(500);
        button.startAnimation(animate);

    }

    /**
     * Exit from the Research Mode
     */
    void exitSearch() {
        searchActive = false;

        findViewById(R.id.title).setVisibility(View.VISIBLE);
        findViewById(R.id.searchbutton).setVisibility(View.VISIBLE);

        EditText editText = findViewById(R.id.searchBox);
        editText.setVisibility(View.GONE);

        // enterSearch hides the switch controls unconditionally, but they return only when the
        // subclass supports switching and viewMode is 1.
        if (hasSwitchView() && viewMode == 1) {
            findViewById(R.id.switchView).setVisibility(View.VISIBLE);
            findViewById(R.id.switchLabel).setVisibility(View.VISIBLE);
        }

        hideKeyboard();
        // Clearing the text happens after the box is hidden, and it also notifies the attached
        // text watcher with an empty query.
        editText.setText("");
    }


    /**
     * Function to bind listeners to the secondary buttons
     */
    void bindClickListeners() {
        //Pulsanti modalità
        findViewById(R.id.installed).setOnClickListener(new InstalledTabClickListener(SelectorActivity.this));
        // downloadButton is assigned in onCreate before this runs, so the call depends on the
        // layout containing R.id.download.
        downloadButton.setOnClickListener(new SecondTabClickListener(SelectorActivity.this));
    }

    /**
     * Override with TRUE if this activity supports switchable views
     *
     * @return
     */
    public boolean hasSwitchView() {
        return false;
    }

    /**
     * Override with True to display the search button
     *
     * @return
     */
    public boolean hasSearchButton() {
        return false;
    }

    /**
     * Update the background of the top buttons
     */
    void updateButtonBackgrounds() {

        // Below Lollipop, a resource id of 0 removes the buttons' backgrounds; newer versions get
        // the theme's selectableItemBackground, which gives the ripple.
        if (!GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            findViewById(R.id.installed).setBackgroundResource(0);
            findViewById(R.id.download).setBackgroundResource(0);
        } else {
            //Sets the ripple effect also on the buttons
            TypedArray themeResource = obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            int defaultRipple = themeResource.getResourceId(0, 0);
            // The TypedArray must be recycled after reading the id; the id stays valid afterwards.
            themeResource.recycle();

            findViewById(R.id.installed).setBackgroundResource(defaultRipple);
            findViewById(R.id.download).setBackgroundResource(defaultRipple);
        }

    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With search open, the first Back only closes the search; a second Back finishes with the
        // fast fade transition.
        if (searchActive)
            exitSearch();
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(WindowHelper.isHuawei(this) || WindowHelper.isMiui(this)) {
            // The crash handler replaces the process-wide default handler, and only on devices
            // detected as these two vendor skins.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        // A window feature has to be requested before setContentView further down, or Android
        // rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The same cache instance is handed to the Picasso builder, so clearing it in onStop and
        // onDestroy drops that loader's memory images.
        dataCache = new com.squareup.picasso.LruCache(this);

        com.squareup.picasso.Picasso.Builder configBuilder = new com.squareup.picasso.Picasso.Builder(this);
        configBuilder.memoryCache(dataCache);

        requestQueue = configBuilder.build();

        //Initialize the window background
        Drawable windowBackground;
        if (RemoteConfig.noThemeMode) {
            // No-theme mode uses opaque black (alpha ff); otherwise the background is black with
            // alpha 0x88, about 53% opaque, so the screen behind shows through.
            windowBackground = new ColorDrawable(0xff000000);
        } else {
            windowBackground = new ColorDrawable(0x88000000);
        }

        this.getWindow().setBackgroundDrawable(windowBackground);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Every findViewById below depends on this layout having been set.
        setContentView(layoutId);

        //Get reference to download button
        this.downloadButton = findViewById(R.id.download);
        this.progressBar = findViewById(R.id.progressBar);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new SelectorScrollListener2(this));

        //set orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait and landscape take their column counts from separate resources, so a
            // rotation recreates the activity with a new span count.
            columns = getResources().getInteger(R.integer.column_port);
        } else {
            columns = getResources().getInteger(R.integer.column_land);
        }

        // Card Layout Manager
        GridLayoutManager glayoutManager = new GridLayoutManager(getBaseContext(), columns);

        glayoutManager.setSpanSizeLookup(new SelectorItemTypeProvider(this));

        // One 4 dp value serves both as the decoration's spacing between items and as the list's
        // inner padding.
        int spacingInPixels = GeneralTools.dpToPx(4);

        // Cards offset
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacingInPixels));
        // RecycleView padding
        recyclerView.setPadding(spacingInPixels, spacingInPixels, spacingInPixels, spacingInPixels);
        recyclerView.setLayoutManager(glayoutManager);
        recyclerView.setAdapter(adapter);

        // bindClickListeners runs right after loadContent, so subclasses may rely on their content
        // setup having finished when listeners are bound.
        loadContent();
        bindClickListeners();

        WindowHelper.applyWindowInsets(getWindow(),findViewById(R.id.screen),findViewById(R.id.workspace));

        // Edition 1 maps to "amazon" and 0, 3 and 4 map to "google"; any other edition gets an
        // empty store name and a hidden download button.
        switch (RemoteConfig.editionType) {
            case 1:
                storeName = "amazon";
                break;
            case 0:
            case 3:
            case 4:
                storeName = "google";
                break;
            default:
                storeName = "";
                // The download button is null-checked here because the layout is chosen by
                // layoutId.
                if(downloadButton != null)
                    downloadButton.setVisibility(View.GONE);
                break;
        }

        if (getResources().getBoolean(R.bool.is_xsmall_screen)) {
            this.getWindow().getDecorView().setBackgroundColor(0xff000000);
        }

        // Posting defers the layout update until the screen view has been laid out, when its sizes
        // are known.
        findViewById(R.id.screen).post(new SelectorLayoutUpdater(this));

        if (!GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH))
            recyclerView.setFadingEdgeLength(0);


        View v = findViewById(R.id.floating_button);
        // The floating button starts hidden and appears only through showFloatingButton; some
        // layouts may lack it, hence the null check.
        if(v != null)
            v.setVisibility(View.GONE);
        // The search button is shown and wired only when the subclass opts in; otherwise it keeps
        // its visibility from the layout.
        if (hasSearchButton()) {
            findViewById(R.id.searchbutton).setVisibility(View.VISIBLE);
            findViewById(R.id.searchbutton).setOnClickListener(new SelectorClickListener(this));
        }

        findViewById(R.id.screen).setOnTouchListener(new SelectorTouchListener(this));
    }

    @Override
    protected void onDestroy() {
        // Clears the image cache and shuts down the Picasso loader built in onCreate; neither may
        // be used after this.
        dataCache.clear();
        requestQueue.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Any exception from unregistering is swallowed, so onPause always reaches super.onPause.
        try {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(appListReceiver);
        } catch (Exception e) {
            // ignored
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration here pairs with the unregistration in onPause, so package-change broadcasts
        // are received only while the activity is in the foreground.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(appListReceiver, new IntentFilter("fenrelia.smartlauncher.appListChanged"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The shared queue may be null; only requests tagged downloadRequestTag are cancelled, and
        // the image cache is emptied while the activity is not visible.
        if (AppContext.getInstance().getRequestQueue() != null)
            AppContext.getInstance().getRequestQueue().cancelAll(downloadRequestTag);
        dataCache.clear();
        System.gc();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Nothing is done on focus loss; when focus returns, wallpaper dimensions are suggested
        // again, and translucentDecors value 3 re-applies fullscreen UI.
        if (!hasFocus)
            return;

        WindowHelper.suggestWallpaperDimensions(this);
        if(ThemeResources.translucentDecors == 3) {
            WindowHelper.setFullscreenUi(getWindow());
        }
    }

    /**
     * Method used for making the floating button to pop up
     * Note it makes the view visible and then plays an animation to slide it in
     */
    void showFloatingButton() {
        View button = findViewById(R.id.floating_button);
        button.setVisibility(View.VISIBLE);

        // The view is made visible first. It then slides up from one parent height below to its
        // own place.
        TranslateAnimation animate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        animate.setInterpolator(new AccelerateDecelerateInterpolator());
        // Same 500 ms duration and interpolator as hideFloatingButton, so showing and hiding
        // mirror each other.
        animate.setDuration(500);
        button.startAnimation(animate);
    }

    /**
     * Function for entering the search mode
     */
    void enterSearch() {
        searchActive = true;

        findViewById(R.id.title).setVisibility(View.GONE);
        findViewById(R.id.searchbutton).setVisibility(View.GONE);
        findViewById(R.id.switchView).setVisibility(View.GONE);
        findViewById(R.id.switchLabel).setVisibility(View.GONE);
        final EditText editText = findViewById(R.id.searchBox);
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
        final InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

        // The editor action listener is replaced on every entry, while the text watcher is added
        // only once.
        editText.setOnEditorActionListener(new SelectorEditorActionListener(this, mgr));

        if (searchWatcher == null) {
            searchWatcher = new SearchTextWatcher(this);
            editText.addTextChangedListener(searchWatcher);
        }
    }

    void startSearchFor(CharSequence query) {
        Toast.makeText(SelectorActivity.this, "Method startSearchFor not implemented", Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes into the layout's own title view, because the window was created without a title bar.
     */
    @Override
    public void setTitle(int resId) {
        ((TextView) findViewById(R.id.title)).setText(resId);
    }
}
