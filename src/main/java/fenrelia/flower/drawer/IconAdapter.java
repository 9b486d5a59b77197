package fenrelia.flower.drawer;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import fenrelia.flower.AppContext;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.LauncherState;
import fenrelia.flower.RemoteConfig;
import fenrelia.flower.ThemeResources;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Pattern;

/**
 * Adapter for the drawer's grids.
 * <p>
 * In mode 1 it shows the section letters prepared by {@link #loadSectionLetters()}; in every
 * other mode it shows the drawer items, filled by {@link #setCategory(String)},
 * {@link #filterByLetter(String)}, {@link #searchItems(String)} or {@link #showHiddenApps()}.
 */
public class IconAdapter extends BaseAdapter {

    /**
     * Default mode: show applications *
     */
    public static final int MODE_ALL = 0;
    /**
     * Cast from the constructor's context, so the adapter can only be built from a HomeScreen; any
     * other context throws ClassCastException.
     */
    private final HomeScreen activity;
    /**
     * A list of items to be displayed when the mode is not 1 *
     */
    ArrayList items = new ArrayList();
    /**
     * The adapter mode: 1 for the section letters mode
     */
    public int viewMode;
    /**
     * Size in pixels of the icons.
     */
    int iconSize;
    /**
     * The "iconSize" preference divided by 100, e.g. a stored 120 gives 1.2.
     */
    float iconScale;
    /**
     * The current apps category.
     *
     * @see #setCategory(String)
     */
    public String category = "";
    /**
     * False only when the category is "games" and ads are to be shown.
     */
    public boolean shouldHideGames = false;
    /**
     * Sizes, colors and paddings of the icon views
     */
    private int itemWidth, itemHeight, textColor, shadowColor, leftPadding, rightPadding, topPadding,
            bottomPadding, drawablePadding;
    /**
     * Items rendered in the section view
     */
    private ArrayList sectionLetters;
    private float textSize;
    private ItemTextView iconTemplate;
    /**
     * Static, so it is shared by every adapter instance. clearSearch() sets it to null, so
     * getSearchQuery() can return null.
     */
    private static String currentQuery = "";
    /**
     * Created on the first runIconTask() call and shared by all instances. It stays null below
     * Honeycomb, where the plain execute() path is used.
     */
    private static ExecutorService executor;

    /**
     * Default constructor
     *
     * @param mContext - The current context
     */
    public IconAdapter(Context mContext) {
        this.sectionLetters = new ArrayList();
        activity = ((HomeScreen) mContext);
        itemWidth = GeneralTools.dpToPx(88);
        leftPadding = GeneralTools.dpToPx(8);
        rightPadding = leftPadding;
        topPadding = GeneralTools.dpToPx(12);
        bottomPadding = GeneralTools.dpToPx(0);
        drawablePadding = GeneralTools.dpToPx(4);
        applyIconStyle();
    }

    /**
     * Reads the style fields, so applyIconStyle() must have run first. Views are built on the
     * application context, not on the activity.
     */
    private ItemTextView createIconView() {
        ItemTextView v = new ItemTextView(AppContext.getInstance());
        v.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
        v.setTextSize(textSize);
        v.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        v.setMaxLines(2);
        v.setMinLines(2);
        v.setTextColor(textColor);
        v.setCompoundDrawablePadding(drawablePadding);
        // Only half of each side padding is applied, e.g. 8dp gives 4dp left and 4dp right.
        v.setPadding(leftPadding / 2, topPadding,
                rightPadding / 2, bottomPadding);
        // Labels hidden makes applyIconStyle() zero the shadow colour, and then no shadow layer is
        // set.
        if (shadowColor != 0) {
            v.setShadowLayer(GeneralTools.dpToPx(2), 0, 0, shadowColor);
        }
        return v;
    }

    /**
     * Drops the cached view of every item of the package, so the next getView() or preload
     * rebuilds them.
     */
    public static void evictFromCache(String packageName) {
        List<DrawerItem> items = AppContext.getDrawerManager().getPackageItems(packageName);
        for (DrawerItem item : items) {
            AppContext.getInstance().appState.removeItem(item.itemId);
        }
    }

    /**
     * Starts a SetIconTask with the given arguments, on the thread pool where available.
     * <p>
     * If the task is rejected, it is run on the calling thread instead.
     *
     * @param urlIn the arguments passed to the task
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void runIconTask(Object... urlIn) {
        if (executor == null) {
            if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
                // One thread fewer than the cores, but at least one: 4 cores give 3 threads, 1
                // core gives 1.
                int nThreads = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);
                executor = Executors.newFixedThreadPool(nThreads);
            }
        }
        try {
            if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
                new SetIconTask().executeOnExecutor(executor, urlIn);
            } else {
                new SetIconTask().execute(urlIn);
            }
        } catch (RejectedExecutionException e) {
            Log.e("IconAdapter", "safeExecute: RejectedExecutionException ", e.fillInStackTrace());

            // Do it immediately, without threading, then
            SetIconTask task = new SetIconTask();
            // The fallback runs the load and the apply on the calling thread, which may be the UI
            // thread.
            task.doInBackground(urlIn);
            task.showIcon();
        }
    }


    /**
     * Creates and caches the views of all the items returned for the given name, so they don't
     * need to be loaded later.
     */
    public void preloadCategory(String category) {
        ItemTextView view;
        List<DrawerItem> items = AppContext.getDrawerManager().getPackageItems(category);
        for (DrawerItem item : items) {

            // getting the cache and checking its availability
            view = AppContext.getInstance().appState.getItem(item.itemId);

            // Only missing views are created. Views already in the cache are left as they are.
            if (view == null) {
                view = createIconView();
                view.bind(item);
                runIconTask(view, iconSize);
                AppContext.getInstance().appState.putItem(item.itemId, view);
            }
        }
    }

    /**
     * Load icons for all applications when the cache is empty, so accessing them later won't take so long
     */
    public void loadAllIcons() {
        // Works only while the cache is empty. getView() calls it every time, so after the first
        // fill the cost is one isEmpty() check.
        if (AppContext.getInstance().appState.items.isEmpty()) {
            long before = System.currentTimeMillis();
            ArrayList<DrawerItem> allItems = AppContext.getDrawerManager().getAllItems(true);

            for (DrawerItem item : allItems) {

                // Disabled activities get no cached view; getView() builds one on demand if they
                // are shown.
                if (item instanceof AppItem && !((AppItem) item).isActivityEnabled()) {
                    continue;
                }

                ItemTextView view = createIconView();
                view.bind(item);
                runIconTask(view, iconSize);

                AppContext.getInstance().appState.putItem(item.itemId, view);
                // Items whose state is not 0 are drawn at 66% opacity.
                if (!view.itemDrawer.isAvailable())
                    view.setAlpha(0.66f);
            }
            long after = System.currentTimeMillis();
        }
    }

    public void clearSearch() {
        currentQuery = null;
    }

    public String getSearchQuery() {
        return currentQuery;
    }

    /**
     * Prepare the sectionLetters array to be used by the Section View
     */
    public void loadSectionLetters() {
        // The flag passed to the query is true only when no hidden-apps password is stored.
        boolean dynDrawerEnable = !PrefsHelper.getStringPref(activity, PrefsHelper.keyHiddenAppsPassword, "").equalsIgnoreCase("");
        Cursor cursor = AppContext.getDrawerManager().queryAppsCursor(!dynDrawerEnable);
        // On a null cursor the previous sectionLetters are left unchanged.
        if (cursor == null) {
            c.b.a.a.b.a_2.showErrorToast(activity, 100);
            return;
        }

        // Empties sectionLetters
        sectionLetters.clear();

        // Removes at most one leading control, format, private-use, unassigned or whitespace
        // character.
        final Pattern nonPrintableChars = Pattern
                .compile("^[\\p{Cc}\\p{Cf}\\p{Co}\\p{Cn}\\s]");

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String letter = "?";

            // Any failure, such as a null label or a label that is empty after stripping, leaves
            // the letter as "?".
            try {
                String text = cursor.getString(cursor.getColumnIndex("label"));

                // Get the first letter after a leading non printable char or space, in uppercase
                letter = nonPrintableChars.matcher(text).replaceFirst("").toUpperCase().charAt(0) + "";
            } catch (Exception ignore) {
            }
            // Duplicates are skipped. The natural String sort that follows puts "?" after the
            // digits and before "A".
            if (!sectionLetters.contains(letter)) {
                sectionLetters.add(letter);
            }
        }
        cursor.close();

        Collections.sort(sectionLetters);
    }

    /**
     * Same that category(current category).
     */
    public void reloadCurrentCategory() {
        setCategory(LauncherState.getInstance().getCategoryName());
    }

    /**
     * @return the number of section letters in mode 1, else the number of items
     */
    public int getCount() {
        if (viewMode == 1) {
            return sectionLetters.size();
        } else {
            return items.size();
        }
    }


    /**
     * We don't use this
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * We don't use that
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Return view for the given item. Don't call that directly
     *
     * @param position Position of the item
     * @return View to display
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (viewMode == 1) {
            // ALPHAINDEX VIEW


            int fullWidth = (parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
            IconGrid grid = (IconGrid) parent;
            // Cell width, e.g. content 1000px, spacing 10, 4 columns: (1000 - (40 - 1)) / 4 = 240.
            int itemWidth = (fullWidth - (((grid.getHorizontalSpacing() * grid.getNumColumns())) - 1)) / grid.getNumColumns();
            // Letter views are never recycled; a new view is built on every call.
            ItemTextView tv = new ItemTextView(AppContext.getInstance(), (String) sectionLetters.get(position));
            tv.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
            // Padding is one eighth and text one third of the cell, e.g. 240px gives padding 30
            // and text 80px.
            int padding = itemWidth / 8;
            tv.setPadding(padding, padding, padding, padding);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemWidth / 3);
            tv.setTextColor(Color.WHITE);
            Drawable background = ThemeResources.getDrawable(activity, "binfo");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv.setBackground(background);
            } else {
                tv.setBackgroundDrawable(background);
            }
            return tv;
        } else {

            int id;

            // Fills the cache first, so the lookup below usually hits. convertView is ignored and
            // each item id keeps one view instance.
            loadAllIcons();
            ItemTextView cachedIcon = null;

            cachedIcon = AppContext.getInstance().appState.getItem(((DrawerItem) items.get(position)).itemId);

            // If the icon is not on cache ...
            if (cachedIcon == null) {
                id = ((DrawerItem) items.get(position)).itemId;

                cachedIcon = createIconView();
                cachedIcon.bind((DrawerItem) items.get(position));

                runIconTask(cachedIcon, iconSize);

                // setAlpha needs Honeycomb, hence the API check on this path.
                if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB) && !cachedIcon.itemDrawer.isAvailable()) {
                    cachedIcon.setAlpha(0.66f);
                }

                AppContext.getInstance().appState.putItem(cachedIcon.itemDrawer.itemId, cachedIcon);
            }

            int fullWidth = (parent.getWidth());
            int itemWidth = (fullWidth / ((IconGrid) parent).numColumns);
            // Clamps the width to one column, e.g. 1000px over 5 columns caps it at 200.
            // applyIconStyle() sets this.itemWidth to -1, the MATCH_PARENT value, so then the
            // second branch is taken.
            if (this.itemWidth > itemWidth) {
                cachedIcon.setLayoutParams(new AbsListView.LayoutParams(itemWidth, this.itemHeight));
            } else {
                cachedIcon.setLayoutParams(new AbsListView.LayoutParams(this.itemWidth, this.itemHeight));
            }

            return cachedIcon;
        }
    }

    /**
     * Fills items with the sorted items of the category.
     */
    public void setCategory(String category) {
        // Any category load returns the adapter to the item mode.
        viewMode = MODE_ALL;

        // Null keeps the previous category.
        if (category != null) {
            this.category = category;
        }
        // shouldHideGames is false only for "games" with ads enabled.
        shouldHideGames = !(this.category.equals("games") && RemoteConfig.shouldShowAds());

        int order = PrefsHelper.getIntPref(activity, "drawerOrder", 0);
        boolean reverse = PrefsHelper.getBooleanPref(activity, "stackFromBottom", false);
        // Static sort settings on DrawerItem, read by compareTo(). They must be set before the
        // sort and affect every later DrawerItem sort.
        DrawerItem.sortMode = order;
        DrawerItem.sortReversed = reverse;


        // clear() empties the old list object before it is replaced, so other holders of that list
        // see it empty.
        this.items.clear();
        this.items = AppContext.getDrawerManager().getItemsInCategory(this.category);
        Collections.sort(this.items);
    }

    /**
     * Keeps the current viewMode. It matches the first character after stripping,
     * case-insensitively, and an empty letter yields no items.
     */
    public void filterByLetter(String letter) {
        boolean dynDrawerEnable = !PrefsHelper.getStringPref(AppContext.getInstance(), PrefsHelper.keyHiddenAppsPassword, "").equalsIgnoreCase("");

        final Pattern nonPrintableChars = Pattern
                .compile("^[\\p{Cc}\\p{Cf}\\p{Co}\\p{Cn}\\s]");

        long before = System.currentTimeMillis();
        items.clear();
        ArrayList<DrawerItem> dbItems = AppContext.getDrawerManager().getAllItems(!dynDrawerEnable);
        for (DrawerItem item : dbItems) {
            boolean toBeRemoved = false;

            String app = nonPrintableChars.matcher(item.label).replaceFirst("");

            if (!(app.length() > 0 && letter.length() > 0)) {
                toBeRemoved = true;
            }
            if (!toBeRemoved && app.toLowerCase(Locale.getDefault()).charAt(0) != letter.toLowerCase(Locale.getDefault()).charAt(0)) {
                toBeRemoved = true;
            }

            if (!toBeRemoved && item instanceof AppItem) {
                toBeRemoved = !((AppItem) item).isActivityEnabled();
            }
            if (!toBeRemoved) {
                items.add(item);
            }
        }
        // Sorted by LabelComparator, not by DrawerItem.sortMode.
        Collections.sort(items, new LabelComparator(this));
        long after = System.currentTimeMillis();
    }
    @Deprecated
    public void searchItems(String query) {
        // Here the flag is true when the stored password is empty.
        boolean dynDrawerEnable = PrefsHelper.getStringPref(AppContext.getInstance(), PrefsHelper.keyHiddenAppsPassword, "").equalsIgnoreCase("");
        currentQuery = query;
        items.clear();
        items = AppContext.getDrawerManager().searchItems(query, dynDrawerEnable);
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    public void applyIconStyle() {
        int edition = RemoteConfig.editionType;

        textColor = ThemeResources.getThemeInteger(activity, "icon_textcolor");
        shadowColor = ThemeResources.getThemeInteger(activity, "icon_shadowcolor");
        iconTemplate = null;

        // The resource default applies when the preference is missing.
        iconScale = PrefsHelper.getIntPref(activity, "iconSize", activity.getResources().getInteger(R.integer.scale)) / 100f;

        float labelFactor;
        if (!PrefsHelper.getBooleanPref(activity, "iconsLabel", true)) {
            // Labels hidden: no text size and no text colors
            labelFactor = 0;
            textColor = 0;
            shadowColor = 0;
        } else {
            labelFactor = 1;
        }

        float fontScale = android.provider.Settings.System.getFloat(activity.getContentResolver(), Settings.System.FONT_SCALE, 1);

        // Scale 1.0 gives (1 + 1) * 13 / 2 = 13, scale 1.2 gives 14.3, and hidden labels give 0.
        textSize = (iconScale + 1) * 13 / 2 * labelFactor;

        this.iconSize = (int) (activity.getResources().getDimension(android.R.dimen.app_icon_size) * iconScale);
        // Top padding, icon, drawable padding, two text lines at the system font scale, and 8dp.
        this.itemHeight = this.topPadding + iconSize + drawablePadding +
                GeneralTools.dpToPx(textSize * 2*fontScale)
                + GeneralTools.dpToPx(8);
        itemWidth=-1;

        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    public void showHiddenApps() {
        // Mode 4. Only sortMode is refreshed; sortReversed keeps the value from the last
        // setCategory().
        viewMode = 4;
        DrawerItem.sortMode = PrefsHelper.getIntPref(activity, "drawerOrder", 0);
        items.clear();
        items = AppContext.getDrawerManager().getHiddenItems();
        Collections.sort(items);
    }

    public void updateCachedViews() {

        // Reapplies the current style to every cached view. The shadow is set even when its colour
        // is 0.
        for (Integer id : (Set<Integer>) AppContext.getInstance().appState.keys()) {
            ItemTextView v = AppContext.getInstance().appState.getItem(id);
            v.setTextSize(textSize);
            v.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            v.setTextColor(textColor);
            v.setMaxLines(2);
            v.setMinLines(2);
            v.setShadowLayer(GeneralTools.dpToPx(2), 0, 0, shadowColor);
            v.applyTypeface();
        }
    }
}
