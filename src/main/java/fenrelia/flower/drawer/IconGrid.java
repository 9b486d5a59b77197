package fenrelia.flower.drawer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import fenrelia.flower.HomeScreen;
import fenrelia.flower.ThemeResources;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

public class IconGrid extends GridView {
    private int horizontalSpacing;
    int numColumns;

    public IconGrid(Context context, AttributeSet attrs) {
        super(context, attrs);


        if (!isInEditMode()) {
            // The grid creates the shared adapter, stores it on HomeScreen and loads icons, except
            // in the layout editor.
            setAdapter(((HomeScreen) context).drawerAdapter = new IconAdapter(context));
            ((HomeScreen) context).drawerAdapter.loadAllIcons();
            setVerticalFadingEdgeEnabled(GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN));
        }

        setOnItemClickListener(new IconGridItemClickListener(IconGrid.this));
        setOnItemLongClickListener(new IconGridItemLongClickListener(IconGrid.this));

        setVerticalFadingEdgeEnabled(false);
        setOnScrollListener(new IconGridScrollListener(this));
    }

    /**
     * Loads the column count from the old settings keys.
     *
     * @return the old column count plus 2, or 0 if not set
     */
    private int loadSavedColumns() {
        final String pref;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            pref = "PortraitColumns";
        } else {
            pref = "LandscapeColumns";
        }

        // Old values were stored 2 lower; 0 means unset. Example: stored 3 gives 5 columns.
        int cols = (PrefsHelper.getIntPref(getContext(), pref, 0));
        if (cols != 0)
            cols += 2;

        return cols;
    }

    /**
     * Load information from settings and returns how many columns should the launcher
     * show.
     *
     * @return how many columns should the launcher show
     */
    int computeNumColumns() {
        int numCols;
        int resId;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            numCols = PrefsHelper.getIntPref(getContext(), "DrwPortraitColumns", -1);
            resId = R.integer.column_port;

            // In the stored value, -1 means never set and 0 means use the resource default.
            if (numCols != 0) {
                if (numCols != -1)
                    return numCols;

                // Backward compatibility.
                // Try loading old pref, if it exists.
                numCols = loadSavedColumns();
                // The migrated value is written even when it is 0, so the old key is read only
                // once.
                PrefsHelper.putIntPref(getContext(), "DrwPortraitColumns", numCols);

                if (numCols != 0)
                    return numCols;
            }
        } else { // LANDSCAPE
            numCols = PrefsHelper.getIntPref(getContext(), "DrwLandscapeColumns", -1);
            resId = R.integer.column_land;

            if (numCols != 0) {
                if (numCols != -1)
                    return numCols;

                // Backward compatibility.
                // Try loading old pref, if it exists.
                numCols = loadSavedColumns();
                PrefsHelper.putIntPref(getContext(), "DrwLandscapeColumns", numCols);

                if (numCols != 0)
                    return numCols;
            }
        }

        // No column count is specified for this device.
        // Return the default value.
        return getResources().getInteger(resId);
    }

    /**
     * applyDisplayMode sets spacing, padding, column count and selector
     * for the compact or the normal mode.
     *
     * @param isCompact whether the compact mode is used
     */
    public void applyDisplayMode(boolean isCompact) {
        if (isCompact) {
            // 8dp spacing
            setVerticalSpacing(GeneralTools.dpToPx(8.0f));
            setHorizontalSpacing(GeneralTools.dpToPx(8.0f));
            setPadding(GeneralTools.dpToPx(16.0f), getPaddingTop(),
                    GeneralTools.dpToPx(16.0f), getPaddingBottom());
            // Compact mode shows one extra column.
            setNumColumns(computeNumColumns() + 1);
            super.setSelector(android.R.color.transparent);

        } else {
            // 0dp spacing
            setNumColumns(computeNumColumns() + 0);
            setVerticalSpacing(0);
            setHorizontalSpacing(0);
            setPadding(GeneralTools.dpToPx(8.0f), getPaddingTop(),
                    GeneralTools.dpToPx(8.0f), getPaddingBottom());

            // No selector in dark icons mode
            if (!ThemeResources.darkIcons)
                super.setSelector(ThemeResources.getDrawable(getContext(), "grid_selector"));
        }
    }

    @Override
    public int getHorizontalSpacing() {
        // GridView.getHorizontalSpacing is only available from API 16. Older releases return the
        // value cached by setHorizontalSpacing.
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                return super.getHorizontalSpacing();
        } else {
            return horizontalSpacing;
        }
    }

    @Override
    @Deprecated
    public int getNumColumns() {
        // Returns the value cached by setNumColumns.
        return numColumns;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches within edgeTouchWidth of either side unlock the workspace, which CategoryList
        // locks.
        if (event.getX() < edgeTouchWidth || event.getX() > getWidth() - edgeTouchWidth)
            ((HomeScreen) getContext()).unlockWorkspaceTouch();
        return super.onTouchEvent(event);
    }

    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        super.setHorizontalSpacing(horizontalSpacing);
    }

    @Override
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    int edgeTouchWidth = GeneralTools.dpToPx(16.0f);

    @Override
    public void setSelector(Drawable sel) {
        super.setSelector(sel);
    }
}
