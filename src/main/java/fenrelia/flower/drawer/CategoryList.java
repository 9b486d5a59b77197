/*
 * Shows the drawer's category buttons as a vertical strip and turns touches on it into category
 * changes. reloadCategories builds one CategoryButton per row of the category query and reselects
 * the one whose name LauncherState holds. A finger down or a slide over a button selects it
 * through selectCategoryAt, while selectNext, selectPrevious and syncSelection go through the name
 * stored in LauncherState instead. Holding a finger still schedules longPressTask, which any
 * movement past iconSizeDp, a release or a cancel removes again. The code casts its context to
 * HomeScreen in several places, so it must be inflated inside that activity.
 */
package fenrelia.flower.drawer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.LauncherState;
import fenrelia.flower.RemoteConfig;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

public class CategoryList extends LinearLayout {

    public static final boolean isApiLevel15 = GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
    /**
     * Movement threshold in pixels for the long press, applied separately to the x and y distance
     * from the touch-down point.
     */
    static final int iconSizeDp = GeneralTools.dpToPx(36.0f);
    /**
     * Subtracted from the finger's x before scrollCategories turns it into a scroll offset.
     */
    public static final int paddingDp = GeneralTools.dpToPx(16.0f);
    /**
     * The currently selected category button
     */
    CategoryButton selectedCategory;
    /**
     * Global visible bounds of the selected category
     */
    Rect selectedBounds = new Rect();
    /**
     * Hit rectangle of a child, used to find the touched category
     */
    Rect hitRect = new Rect();

    /**
     * This point contain the x,y position where the user made his first 'touchdown'
     */
    private Point touchDownPoint = new Point();

    /**
     * Runs when the user holds a category.
     */
    Runnable longPressTask = new CategoryListSelectRunnable(CategoryList.this);

    /**
     * Looked up from HomeScreen by id on the first scrollCategories call and reused after that.
     */
    View scrollView;
    /**
     * Last offset computed by scrollCategories; it is always zero or negative.
     */
    int scrollOffset = 0;

    public int categoryWidth;

    /**
     * reloadCategories runs before categoryWidth is read, which works because loading the buttons
     * doesn't use that width.
     */
    public CategoryList(Context c, AttributeSet atts) {
        super(c, atts);

        reloadCategories();
        categoryWidth = getResources().getDimensionPixelSize(R.dimen.catlist_w);
        // Clears the skip-draw flag that LinearLayout sets by default, so the invalidate() in
        // syncSelection actually leads to this view being drawn.
        setWillNotDraw(false);
    }

    /**
     * cancelLongPressIfMoved will cancel the LongPress runnable if the finger has
     * moved far enough from the point where the user started pressing, or the gesture ended.
     *
     * @param event the motionEvent to be handled. Use NULL to unconditionally cancel the
     *              longPressTask.
     */
    public void cancelLongPressIfMoved(MotionEvent event) {
        // Keep longPressTask if:
        if (event != null &&
                // -finger has not moved enough
                !(Math.abs(event.getX() - touchDownPoint.x) > iconSizeDp
                        || Math.abs(event.getY() - touchDownPoint.y) > iconSizeDp) &&
                // -not ACTION_UP nor ACTION_CANCEL
                event.getAction() != MotionEvent.ACTION_UP
                && event.getAction() != MotionEvent.ACTION_CANCEL) {
            // Example with a threshold of 72 px and touch-down at (10,10): a move to (50,60) has
            // deltas 40 and 50, so the task is kept; a move to (100,10) has an x delta of 90 and
            // falls through to the removal.
            return;
        }

        removeCallbacks(longPressTask);
    }

    public CategoryButton getSelectedCategory() {
        // Falls back to the first button when nothing has been selected, and gives null when the
        // list has no children.
        return selectedCategory != null ? selectedCategory : (CategoryButton) getChildAt(0);
    }

    /**
     * Selects the category under the touch point.
     *
     * @param event the motionEvent
     * @param b_gotoDrawer passed to the selected category's selectCategory
     * @return Whether a new category has been selected
     */
    public boolean selectCategoryAt(MotionEvent event, boolean b_gotoDrawer) {
        // Hit rectangles are in this view's coordinates, the same space as the event's x and y, so
        // they can be compared directly.
        for (int i = 0; i < getChildCount(); i++) {
            final CategoryButton b = (CategoryButton) getChildAt(i);
            b.getHitRect(hitRect);
            // Check for a hit
            if (hitRect.contains((int) event.getX(), (int) event.getY())) {
                if (b == selectedCategory) {
                    // Touching the button that is already selected changes nothing, so only a
                    // switch to another button returns true.
                    continue;
                } else {
                    if (selectedCategory != null)
                        selectedCategory.setSelected(false);
                    selectedCategory = b;
                    selectedCategory.setSelected(true);
                    // The name is stored before selectCategory runs so that reloadCategories and
                    // syncSelection later restore this same button.
                    LauncherState.getInstance().setCategoryName(selectedCategory.category);
                    selectedCategory.selectCategory(b_gotoDrawer);
                    return true;
                }
            } else {
                setSelected(false);
            }
        }
        return false;
    }

    protected void reloadCategories() {
        // Drops a pending long press before the buttons it was scheduled over are removed and
        // rebuilt.
        cancelLongPressIfMoved(null);

        final String backgroundFile;

        if (((HomeScreen)getContext()).leftHanded) {
            backgroundFile = "catlist_bg_l";
        } else {
            backgroundFile = "catlist_bg";
        }

        // Top and bottom padding are cleared here and set again from the drawer's padding in
        // onMeasure.
        setPadding(0, 0, 0, 0);

        // Load background
        Drawable background = GeneralTools.loadDrawableFromPackage(backgroundFile,
                "GlobalTheme", getContext());

        // The themed background is used only when the theme supplies one and no-theme mode is off;
        // otherwise the strip gets color 0, which is fully transparent.
        if (background != null && !RemoteConfig.noThemeMode) {
            if (PrefsHelper.getBooleanPref(getContext(), "quickTheme", false)) {
                final String theme = PrefsHelper.getStringPref(getContext(), "GlobalTheme", getContext().getPackageName());
                // For these two theme package names with quickTheme on, the image is replaced by a
                // flat color read from the VibrantColor preference.
                if (theme.equals("fenrelia.flowerfree") || theme.equals("fenrelia.flowerpro")) {
                    background = new ColorDrawable(
                            PrefsHelper.getIntPref(getContext(), "VibrantColor", 553648127));
                }
            }
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                setBackground(background);
            else
                setBackgroundDrawable(background);
        } else {
            // remove background
            setBackgroundColor(0);
        }

        Cursor mCursor = AppContext.getDrawerManager().queryCategories();
        // A null cursor returns early, before removeAllViews, so the existing buttons stay as they
        // are.
        if (mCursor == null)
            return;

        // Load categories
        this.removeAllViews();
        for (int i = 0; i < mCursor.getCount(); i++) {
            // A cursor starts before its first row, so the first moveToNext lands on row 0 and
            // each later pass moves one row on.
            mCursor.moveToNext();
            final CategoryButton child = new CategoryButton(getContext(), mCursor.getString(mCursor.getColumnIndex("catname")));
            this.addView(child);

            final String lastSelectedCategoryName = LauncherState.getInstance().getCategoryName();
            // This match is case-sensitive, unlike the case-insensitive one in syncSelection.
            if (child.category.equals(lastSelectedCategoryName)) {
                selectedCategory = child;
                selectedCategory.setSelected(true);
            }
        }

        mCursor.close();
    }

    public void onCategoryNameChanged(String newName) {
        // Rebuilds every button from the category query rather than renaming a single one.
        reloadCategories();
    }

    public boolean selectNext() {
        // With the button at index 2 selected this targets index 3; with no selection it targets
        // index 1, because getSelectedCategory treats index 0 as current.
        final int index = selectedCategory != null ? indexOfChild(selectedCategory) + 1 : 0 + 1;
        final CategoryButton next = (CategoryButton) getChildAt(index);
        // getChildAt returns null past the last child, so at the end of the list nothing changes
        // and the method returns false.
        if (next != null) {
            LauncherState.getInstance().setCategoryName(next.category);
            syncSelection(true);
            return true;
        }
        return false;
    }

    public boolean selectPrevious() {
        final int curSel = selectedCategory != null ? indexOfChild(selectedCategory) : 0;
        // With the first button selected, or none at all, this asks for index -1, gets null and
        // returns false.
        final CategoryButton previous = (CategoryButton) getChildAt(curSel - 1);

        if (previous != null) {
            LauncherState.getInstance().setCategoryName(previous.category);
            syncSelection(true);
            return true;
        }

        return false;
    }

    public void scrollCategories(final float x, final boolean leftHanded) {
        // Example with categoryWidth 200 and paddingDp 32: x = 100 gives xCorrected 68 and offset
        // -132, so a right-handed layout scrolls to 132 and a left-handed one to -132; any x of
        // 232 or more gives offset 0.
        float xCorrected = Math.max(0, x - paddingDp);
        if (scrollView == null)
            scrollView = ((HomeScreen) getContext()).findViewById(R.id.catscroll);

        // -1 is compared against the raw x and resets the scroll to the origin.
        if (x == -1) {
            scrollView.scrollTo(0, 0);
        } else {
            scrollOffset = (int) Math.min(0, -categoryWidth + xCorrected);
            if (leftHanded)
                scrollView.scrollTo(scrollOffset, 0);
            else
                scrollView.scrollTo(-scrollOffset, 0);

        }
    }

    public void showAddCategoryDialog() {
        final DialogBuilder dialog = new DialogBuilder(getContext());
        // The field is built with the dialog's own context so it takes that window's theme.
        final EditText v = new EditText(dialog.getDialog().getContext());
        // Limits a new category name to 30 characters.
        v.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        v.setPadding(GeneralTools.dpToPx(16.0f),
                GeneralTools.dpToPx(16.0f), GeneralTools.dpToPx(16.0f), GeneralTools.dpToPx(16.0f));
        dialog.setContentView(v);
        final String title = getContext().getString(R.string.addCategory);
        dialog.setTitle(title);
        v.setHint(title);

        // The OK listener receives both the dialog and the field, so it reads the typed name
        // itself.
        dialog.setPositiveButton(getContext().getString(android.R.string.ok), new NewCategoryClickListener(this, dialog, v));
        dialog.setNegativeButton(getContext().getString(android.R.string.cancel), new CancelClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Start the longPressTask
     */
    public void scheduleLongPress() {
        // The task fires after 1000 ms unless cancelLongPressIfMoved or a new selection removes it
        // first.
        postDelayed(longPressTask, 1000);
    }

    public void syncSelection(boolean animateOnExit) {
        final String name = LauncherState.getInstance().getCategoryName();
        // When no name is stored, the current selection state is left untouched.
        if (name == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            final CategoryButton curChild = ((CategoryButton) getChildAt(i));

            // Each matching button is selected and each other one is cleared; if several names
            // match when case is ignored, the last one becomes selectedCategory.
            if (name.equalsIgnoreCase(curChild.category)) {
                curChild.setSelected(true);
                curChild.selectCategory(animateOnExit);
                selectedCategory = curChild;
                // Stores the selected button's bounds in window coordinates for later drawing,
                // then requests a redraw.
                selectedCategory.getGlobalVisibleRect(selectedBounds);
                invalidate();
            } else {
                curChild.setSelected(false);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Match the drawer's vertical padding
        final int top = ((HomeScreen) getContext()).drawer.getPaddingTop();
        final int bottom = ((HomeScreen) getContext()).drawer.getPaddingBottom();
        // The padding is copied from the drawer before super.onMeasure so the measured size
        // already includes it.
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ((HomeScreen) getContext()).lockWorkspaceTouch();
        // lockWorkspaceTouch runs even when the strip is hidden; returning false then means this
        // view receives no further events of the gesture.
        if (((HomeScreen) getContext()).categoryList.getVisibility() != View.VISIBLE)
            return false;


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownPoint.x = (int) event.getX();
                touchDownPoint.y = (int) event.getY();


                boolean b_gotoDrawer = true;

                if (LauncherState.getInstance().getState() != LauncherState.APPDRAWER) {
                    // Outside the app drawer a back press is handled first, and the drawer is
                    // opened only if that press wasn't consumed.
                    b_gotoDrawer = !((HomeScreen) getContext()).handleBackPress();
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                // Selection and the long press happen only while the strip has no horizontal
                // margin on either side.
                if (params.rightMargin == 0 && params.leftMargin == 0) {
                    if (selectCategoryAt(event, b_gotoDrawer)) {
                        // Play the click sound after this event is handled
                        post(new CategoryListClickSoundRunnable(CategoryList.this));
                        // Any pending long press is removed before scheduleLongPress, so at most
                        // one from this path is queued.
                        removeCallbacks(longPressTask);
                    }
                    scheduleLongPress();
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release or a cancel always cancels the pending long press.
                cancelLongPressIfMoved(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // Sliding past the threshold cancels the long press, and sliding onto another
                // button still selects it.
                cancelLongPressIfMoved(event);
                if (selectCategoryAt(event, true)) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    removeCallbacks(longPressTask);
                    // On a slide the result of handleBackPress is not used, and the drawer is
                    // always asked to open.
                    if (LauncherState.getInstance().getState() != LauncherState.APPDRAWER) {
                        ((HomeScreen) getContext()).handleBackPress();
                    }
                }
                break;
        }

        return true;
    }
}
