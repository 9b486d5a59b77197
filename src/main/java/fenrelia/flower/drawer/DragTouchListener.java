/*
 * Lets the user drag a drawer item's icon onto a category button to move the item into that
 * category. On touch-down a half-size copy of the icon is added to the ddlayer overlay and the
 * source is dimmed. During moves the category under the finger is highlighted and the copy follows
 * it. On up or cancel the button under the finger receives the item, a local broadcast announces
 * the changed app list, and the overlay copy is removed. The drawer's category list, icon grid and
 * drag state are shared across these steps.
 */
package fenrelia.flower.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fenrelia.compat.ActivityInfoList;
import fenrelia.flower.AppContext;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.core.SuggestionUploader;
import fenrelia.smartdrawer.R;

public class DragTouchListener implements View.OnTouchListener {

    Context activity;
    RelativeLayout rootLayout;
    CategoryList categoryList;
    IconGrid iconGrid;
    private final DrawerItem item;
    ImageView dragImage = null;
    /**
     * Category that was selected when the drag began; highlightHitChild deselects every visible
     * button, so it is selected again on release.
     */
    View selectedView;
    /**
     * 0 while dragging; set to 1 on release so stray moves stop repositioning the copy, and reset
     * to 0 on the next touch-down.
     */
    private int dragState;

    /**
     * The context must be an Activity holding ddlayer, CatList and gridView1, and onTouch also
     * casts it to HomeScreen.
     */
    public DragTouchListener(Context context, DrawerItem view) {
        this.activity = context;
        item = view;
        dragImage = new ImageView(activity);

        rootLayout = ((Activity) this.activity).findViewById(R.id.ddlayer);

        categoryList = ((Activity) this.activity).findViewById(R.id.CatList);
        iconGrid = ((Activity) this.activity).findViewById(R.id.gridView1);
    }

    /**
     * Only x is made relative to the group, by subtracting its hit-rect left, while y is compared
     * as passed. For example, with the group's left at 40, a raw x of 100 is tested as 60 against
     * each child's hit rect. Each visible child is deselected, and the one containing the point is
     * selected again.
     */
    private void highlightHitChild(ViewGroup vp, int x, int y) {
        Rect childRect = new Rect();
        Rect vpRect = new Rect();

        int childCount = vp.getChildCount();

        vp.getHitRect(vpRect);
        x -= vpRect.left;
        Log.e("", vpRect.toShortString());

        // Loop children, starting from the end
        for (int i = childCount - 1; i >= 0; i--) {
            View child = vp.getChildAt(i);
            child.getHitRect(childRect);

            if (child.getVisibility() == View.VISIBLE) {
                child.setSelected(false);
                child.getHitRect(childRect);
                if (childRect.contains(x, y)) {
                    child.setSelected(true);

                    // Redraws the grid after a category button's selected state changes.
                    iconGrid.invalidateViews();
                }
            }
        }
    }

    /**
     * Always returns true so this view keeps receiving the move and up events of the gesture.
     */
    public boolean onTouch(View v, MotionEvent event) {
        v.clearAnimation();
        int action = event.getAction();
        // The drag copy is half the source size; a 120x120 icon gives a 60x60 copy.
        int dragImageWidth = (int) (v.getWidth()*0.5);
        int dragImageHeight = (int) (v.getHeight()*0.5);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                ((HomeScreen) activity).lockWorkspaceTouch();
                selectedView = categoryList.getSelectedCategory();

                dragState=0;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        dragImageWidth, dragImageHeight);
                layoutParams.leftMargin = (int) event.getRawX() - dragImageWidth / 2;
                // The width, not the height, lifts the copy above the finger. With rawY 500 and
                // width 60 the top is 440, so a square copy ends at the finger.
                layoutParams.topMargin = (int) event.getRawY() - dragImageWidth;
                rootLayout.getHeight();
                v.setDrawingCacheEnabled(true);

                // The overlay gets its own Drawable built from the source's constant state instead
                // of sharing the one shown by v.
                Drawable d = ((ImageView) v).getDrawable().getConstantState().newDrawable();
                dragImage.setImageDrawable(d);
                rootLayout.addView(dragImage, layoutParams);

                // Clears the grid's item-selected listener while the drag runs.
                iconGrid.setOnItemSelectedListener(null);
                highlightHitChild(categoryList, (int) event.getRawX(),
                        (int) event.getRawY() - dragImageWidth / 2);


                ((ImageView) v).setAlpha(100);
                break;
            case MotionEvent.ACTION_MOVE:
                highlightHitChild(categoryList, (int) event.getRawX(),
                        (int) event.getRawY());

                if (dragState == 0) {
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                            dragImageWidth, dragImageHeight);
                    layoutParams2.leftMargin = (int) (event.getRawX() - dragImageWidth / 2);
                    // All four margins are set from the fixed copy size. With a 720-wide layer,
                    // rawX 300 and width 60, left is 270 and right is 390.
                    layoutParams2.rightMargin = (int) (rootLayout.getWidth()
                            - event.getRawX() - dragImageWidth / 2);
                    layoutParams2.topMargin = (int) (event.getRawY() - dragImageWidth);
                    layoutParams2.bottomMargin = (int) (rootLayout.getHeight()
                            - event.getRawY() - dragImageWidth / 2);
                    dragImage.setLayoutParams(layoutParams2);
                    dragImage.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Assumes a touch-down ran first and that a category was selected then.
                selectedView.setSelected(true);
                dragState = 1;

                ViewGroup vp = categoryList;
                boolean success = false;

                int x=(int) event.getRawX();
                int y=(int) event.getRawY();

                Rect childRect = new Rect();
                Rect vpRect = new Rect();

                int childCount = vp.getChildCount();

                vp.getHitRect(vpRect);
                // Same coordinate adjustment as highlightHitChild: x is group-relative and y stays
                // raw.
                x -= vpRect.left;
                Log.e("", vpRect.toShortString());

                // Loop children, starting from the end
                for (int i = childCount - 1; i >= 0; i--) {
                    View child = vp.getChildAt(i);

                    if (child==null || child.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    child.getHitRect(childRect);
                    if (childRect.contains(x, y)) {
                        // Any visible child hit here must be a CategoryButton, or this cast
                        // throws.
                        CategoryButton cat = (CategoryButton) child;

                        // The broadcast and the suggestion only follow a true result; the
                        // workspace is shown for any hit.
                        if (AppContext.getDrawerManager().setItemCategory(item, cat.category, true)) {

                            Intent appsChanged = new Intent("fenrelia.smartlauncher.appListChanged");
                            appsChanged.putExtra("from", "moveItemDrawerIn");
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(appsChanged);


                            // Focus juggling on the button; failures such as having no focused
                            // child are ignored.
                            try {
                                cat.getFocusedChild().clearFocus();
                                cat.requestFocusFromTouch();
                                cat.getFocusedChild().clearFocus();
                            } catch (Exception ignore) {

                            }
                            // Only app items whose launchType matches the current user id are
                            // reported with their new category.
                            if (item instanceof AppItem
                                    && item.launchType == ActivityInfoList.getCurrentUserId()) {
                                AppItem i2=(AppItem) item;
                                SuggestionUploader.sendSuggestion(i2.packageName, i2.activityName,
                                        cat.category);
                            }
                        }
                        ((HomeScreen) activity).showWorkspace(true);
                        success=true;
                        // Stops at the first hit, which is the last child in order and so drawn on
                        // top.
                        break;
                    }
                }

                if (success) {
                    // On a hit, the copy starts a 300 ms shrink to zero around its centre.
                    Animation animationSet = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationSet.setDuration(300);
                    dragImage.startAnimation(animationSet);
                }
                // The copy leaves the overlay after every release or cancel, whether or not it hit
                // a category.
                rootLayout.removeView(dragImage);

                ImageView img = (ImageView) v;
                img.setAlpha(255);


            // Release and cancel fall through to here, which only breaks.
            default:
                break;
        }

        return true;
    }
}
