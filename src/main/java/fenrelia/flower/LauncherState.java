package fenrelia.flower;

import android.database.Cursor;
import android.util.Log;

/**
 * Contains some useful infos on the app state.
 *
 */

public class LauncherState {
    /**
     * State values must stay distinct, since stateName uses them as case labels.
     */
    public static final int MAIN = 0x00;

    public static final int OFFERS=8;
    public static final int PREFERENCES=10;
    public static final int APPDRAWER=1;

    /**
     * Widget selection mode.
     */
    public static final int WIDGET_SELECTION=7;
    public static final int INFO = 2;
    public static final int SEARCH = 3;
    public static final int SEARCH_RESULT = 4;
    public static final int FOLDER=5;
    public static final int APPDRAWER_HIDDEN=6;


    public static final int SIDE_WIDGET = 9;
    private String categoryName;


    /**
     * Returns a readable name. Unknown values give a string such as "Unknown 12".
     */
    public static String stateName(int stateInt) {
        switch(stateInt) {
            case MAIN: return "MAIN";
            case APPDRAWER: return "APPDRAWER";
            case INFO: return "INFO";
            case SEARCH: return "DRAWER SEARCH";
            case SEARCH_RESULT: return "DRAWER RESULT";
            case FOLDER:return "FOLDER";
            case APPDRAWER_HIDDEN: return "SHOWHIDDEN";
            case WIDGET_SELECTION: return "WIDGET";
            case OFFERS: return "OFFERS";
            case PREFERENCES: return "PREFERENCES";
            case SIDE_WIDGET: return "SIDE_WIDGET";
            default: return "Unknown " + stateInt;
        }
    }
    private LauncherState() {
    }

    private static LauncherState instance;

    /**
     * Created lazily once. It is synchronized so concurrent callers share one instance.
     */
    public static synchronized LauncherState getInstance() {
        if (instance == null) {
            instance = new LauncherState();
        }
        return instance;
    }

    private int state=MAIN;


    public boolean ready=false;

    /**
     * Set once the pro upgrade is bought (PurchaseFinishedListener); read by RemoteConfig.isProBuild().
     */
    public boolean initialized=false;

    public String getCategoryName() {

        // Cached after the first successful read. On failure it stays null, so the next call
        // queries again. setCategoryName(null) also forces a new query.
        if(categoryName==null) {
            try{
                Cursor categoryNameCursor = AppContext.getDrawerManager().queryCategories();
                try {
                    categoryNameCursor.moveToFirst();
                    categoryName=categoryNameCursor.getString(categoryNameCursor.getColumnIndex("catname"));
                } finally {
                    categoryNameCursor.close();
                }
            } catch (Exception e) {
                Log.e("LauncherState", "Impossible to resolve category name. If this happened during first start, don't worry, it's normal.",
                        e.fillInStackTrace());
            }
        }
        return categoryName;
    }

    /**
     * Return the state int
     * @return the current state
     */
    public synchronized int getState() {
        return state;
    }

    /**
     * Check whether the launcher is in the given state
     * @param checkedState to be checked against the current state
     * @return <code>true</code> if the state coincide
     */
    public synchronized boolean isState(int checkedState) {
        return state==checkedState;
    }

    /**
     * Sets the cached category name.
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    /**
     * Sets the current launcher state.
     */
    public synchronized void setState(int newState) {
        stateName(newState);
        state = newState;
    }
}
