/*
 * Wraps the drawer's IconGrid and controls what it shows and how it appears. applyFilter narrows
 * the IconAdapter to one category and loads matching offers into the ads panel when that panel
 * exists. updateAnimation reads the DrawerAnimation preference and fills either entryAnimation,
 * which is played on this container, or layoutAnimation, which is installed on the grid's cells.
 * startEntryAnimation builds these lazily and plays them. The display-mode and padding methods
 * pass through to the grid, which onFinishInflate finds.
 */
package fenrelia.flower.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import fenrelia.flower.AppContext;
import fenrelia.flower.RemoteConfig;
import fenrelia.library.AnimationFactory;
import fenrelia.library.FlipAnimation;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Set;

public class DrawerGridCoordinator extends FrameLayout {

    /**
     * After updateAnimation gets past the no-theme check, exactly one of this and entryAnimation
     * is non-null.
     */
    GridLayoutAnimationController layoutAnimation;
    Animation entryAnimation;
    /**
     * Found in onFinishInflate; every method that uses it relies on that having run.
     */
    IconGrid gridView;

    public DrawerGridCoordinator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void resetAttachInfo() {
        // Detaches the adapter, then looks up a declared field named mAttachInfo starting from
        // this class and makes it accessible when the field or its class isn't public.
        gridView.setAdapter(null);

        final Field field;
        try {
            field = c.b.a.a.b.a_2.findDeclaredField(getClass(), "mAttachInfo");
            if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
                field.setAccessible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the lookup fails, the stack trace is printed and no item is touched.
            return;
        }

        for (final Integer k : (Set<Integer>) AppContext.getInstance().appState.keys()) // For each View
        {
            final ItemTextView r = AppContext.getInstance().appState.getItem(k);
            try {
                // Sets that field to null on every item stored in appState; a failure on one item
                // is printed and the loop goes on.
                field.set(r, null); // null out the attachInfo member
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ApplyFilter will force the iconAdapter to filter the drawer to show only the selected category
     *
     * @param category the category to show
     */
    public void applyFilter(String category) {
        final IconGrid grid = gridView;
        ((IconAdapter) grid.getAdapter()).setCategory(category);
        ((IconAdapter) grid.getAdapter()).notifyDataSetInvalidated();
        gridView.scrollTo(0, 0);
        AdsPanel ads = findViewById(R.id.adsPanel);
        if (ads != null)
            ads.loadOffers(category);
    }

    /**
     * Keeps the last row of the grid clear of the offers panel while that is shown.
     */
    public void setAdsVisible(boolean visible) {
        AdsPanel ads = findViewById(R.id.adsPanel);
        // The bottom padding becomes the panel's height only when the panel is visible and
        // present; otherwise it is 0, which also replaces the 16 dp from addBottomPadding.
        gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingRight(),
                visible && ads != null ? ads.computeHeight() : 0);
    }

    public void updateAnimation() {
        // In no-theme mode the previous animations are kept unchanged.
        if (RemoteConfig.noThemeMode)
            return;

        entryAnimation = null;
        layoutAnimation = null;

        // Values 1 and 2, and any unknown value, reach the default branch and keep the duration of
        // the loaded resource; 3, 4 and 5 break out to the shared 300 ms below.
        final int id = PrefsHelper.getIntPref(getContext(), "DrawerAnimation", 4);
        switch (id) {
            case 0: // none
                entryAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.nothing);
                entryAnimation.setDuration(0);
                return;
            case 3:
                // The two-argument constructor pivots at the view's top-left corner.
                entryAnimation = new RotateAnimation(-90.0f, 0);
                break;
            case 4:
                entryAnimation = new AlphaAnimation(0, 1);
                break;
            case 5:
                // Stretches only the width from 0 to full, pivoting on the left edge, while the
                // height stays at full size.
                entryAnimation = new ScaleAnimation(0, 1, 1, 1, 0,0);
                break;
            case 6:
                Animation anim = new RotateAnimation(-90.0f, 0);
                anim.setDuration(300);
                layoutAnimation = new GridLayoutAnimationController(anim);
                // All delays are 0, so every cell rotates in at the same moment.
                layoutAnimation.setColumnDelay(0);
                layoutAnimation.setDelay(0);
                layoutAnimation.setRowDelay(0);
                gridView.setLayoutAnimation(layoutAnimation);
                return;
            case 7:
                anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, -1,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
                anim.setDuration(300);
                layoutAnimation = new GridLayoutAnimationController(anim);
                // Delays are fractions of the 300 ms animation, so each column starts 60 ms after
                // the one to its left.
                layoutAnimation.setColumnDelay(0.2f);
                layoutAnimation.setDelay(0);
                layoutAnimation.setRowDelay(0);
                gridView.setLayoutAnimation(layoutAnimation);
                return;
            case 8:
                // Each cell widens from its horizontal center; the height is unchanged.
                anim = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
                anim.setDuration(300);
                layoutAnimation = new GridLayoutAnimationController(anim);
                layoutAnimation.setColumnDelay(0);
                layoutAnimation.setDelay(0);
                layoutAnimation.setRowDelay(0);
                gridView.setLayoutAnimation(layoutAnimation);
                return;
            case 9:
                // Neither scale has a start offset, so both run in the set at the same time rather
                // than one after the other.
                final AnimationSet set = new AnimationSet(true);

                anim = new ScaleAnimation(0, 1.2f, 0, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(200);
                set.addAnimation(anim);

                anim = new ScaleAnimation(1.2f, 1, 1.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(100);
                set.addAnimation(anim);

                layoutAnimation = new GridLayoutAnimationController(set);

                layoutAnimation.setColumnDelay(0.2f);
                layoutAnimation.setDelay(0.2f);
                layoutAnimation.setRowDelay(0.2f);
                gridView.setLayoutAnimation(layoutAnimation);
                return;
            case 10:
                // This also turns off the container's vertical fading edge and leaves the
                // controller's overall delay at its default.
                setVerticalFadingEdgeEnabled(false);
                anim = new AlphaAnimation(0, 1);
                anim.setDuration(300);
                layoutAnimation = new GridLayoutAnimationController(anim);
                layoutAnimation.setColumnDelay(0.2f);
                layoutAnimation.setRowDelay(0.2f);
                gridView.setLayoutAnimation(layoutAnimation);
                return;
            case 11:
                // The pivot uses the current height, which is 0 before the first layout, so the
                // rotation then turns around the top-left corner.
                entryAnimation = new AnimationFactory().createRotateAnimation(90, 0,
                        0, getHeight() / 2);
                entryAnimation.setDuration(300);
                return;
            case 12:
                setVerticalFadingEdgeEnabled(false);
                anim = new FlipAnimation(-90, 0, 0, 0);
                anim.setDuration(300);
                layoutAnimation = new GridLayoutAnimationController(anim);
                layoutAnimation.setColumnDelay(0);
                layoutAnimation.setDelay(0);
                layoutAnimation.setRowDelay(0);
                gridView.setLayoutAnimation(layoutAnimation);
                return;
            default:
                entryAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.icons_fade_in);
                return;
        }

        // Only reached by cases 3, 4 and 5, which build an animation without setting its length.
        entryAnimation.setDuration(300);
    }

    /**
     * Clears the pressed and selected look of every cell, e.g. of the item whose long press
     * opened the info panel, when the grid is shown again.
     */
    public void resetSelection() {
        // Only the cells currently attached to the grid are reset.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            final View cell = gridView.getChildAt(i);
            cell.setPressed(false);
            cell.setSelected(false);
        }
    }

    /**
     * Shows the grid in its normal (not compact) layout and plays its entry animation, for a new
     * list put in place of the current one, such as the hidden apps.
     */
    public void refresh() {
        // Order matters: the grid is made visible and put back in normal mode before the animation
        // starts.
        setVisibility(VISIBLE);
        setCompactMode(false);
        startEntryAnimation();
    }

    public void updateColumns() {
        final IconGrid view = gridView;
        view.setNumColumns(gridView.computeNumColumns());
    }

    public void addBottomPadding() {
        final IconGrid view = gridView;
        // Overwrites any bottom padding, including the padding that setAdsVisible sets for the
        // offers panel.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                view.getPaddingRight(), GeneralTools.dpToPx(16.0f));
    }

    public void setCompactMode(boolean isEnabled) {
        // applyDisplayMode keeps the current bottom padding, so compact mode adds 16 dp
        // afterwards; switching back to normal doesn't remove it.
        gridView.applyDisplayMode(isEnabled);
        if (isEnabled)
            addBottomPadding();
    }

    public void setSelectorResource(int resId) {
        gridView.setSelector(resId);
    }

    public void setSelectorDrawable(Drawable d) {
        gridView.setSelector(d);
    }

    public void setGridStackFromBottom(boolean value) {
        gridView.setStackFromBottom(value);
    }

    public void startEntryAnimation()
    {
        // Built on first use; in no-theme mode both can stay null, and then nothing plays.
        if (entryAnimation == null && layoutAnimation == null)
            updateAnimation();

        // The grid controller is installed on the grid again, while the entry animation runs on
        // this container.
        if (layoutAnimation != null)
            gridView.setLayoutAnimation(layoutAnimation);

        if (entryAnimation != null)
            startAnimation(entryAnimation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gridView = findViewById(R.id.gridView1);
        // The column count is computed once here from the preferences; updateColumns recomputes it
        // later.
        gridView.setNumColumns(gridView.computeNumColumns());
    }
}
