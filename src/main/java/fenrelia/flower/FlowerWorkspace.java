/*
 * Root layout of the HomeScreen activity; it turns horizontal swipes into opening and closing the
 * category list and the drawer. onInterceptTouchEvent records the down point and, from the
 * drawer's visibility and the distance to the activity's stateCode, decides whether a category
 * swipe may start (state 0); it also claims the moves that qualify. onTouchEvent feeds every event
 * to the gesture detector and moves state 0 to 1 once the swipe passes paddingDp. While dragging
 * it scrolls the list and dims the background; on release it opens the drawer or hides the list.
 * All touch logic goes through touchHandler, so onFinishInflate must set it before the first
 * event.
 */
package fenrelia.flower;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import fenrelia.flower.drawer.CategoryList;
import fenrelia.flower.drawer.Drawer;
import fenrelia.library.GeneralTools;

/**
 * Launcher main container.
 */
public class FlowerWorkspace extends RelativeLayout {
    /**
     * Static, so each new workspace overwrites the values for all instances; touchSlop is twice
     * the system slop and minFlingVelocity is ten times the system minimum.
     */
    private static int touchSlop;
    private static int minFlingVelocity;
    private static int pagingTouchSlop;
    String tag = "FlowerWorkspace";
    WorkspaceStateUpdater touchHandler;

    public int state = 2; // 0: a category list swipe may start, 1: category list is being dragged, 2: neither
    /**
     * The down x is moved to stateCode after every UP and CANCEL and when a drawer-side swipe
     * starts, so later distances are measured from there.
     */
    Point touchDownPoint = new Point();
    GestureDetector gestureDetector;
    /**
     * Compared with plus or minus minFlingVelocity on ACTION_UP and zeroed there; nothing in this
     * class sets it otherwise.
     */
    public float scrollOffset = 0;
    boolean touchInProgress = false;
    /**
     * The most fingers down at once in the current gesture, for the two-finger swipes.
     */
    int fingers = 1;

    public FlowerWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop() * 2;
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 10;
        pagingTouchSlop = ViewConfiguration.get(context)
                .getScaledPagingTouchSlop();

        gestureDetector = new GestureDetector(context, new WorkspaceGestureListener(this));
        gestureDetector.setOnDoubleTapListener(new WorkspaceDoubleTapListener(this));

    }

    /**
     * Returns the Activity that holds this workspace view
     *
     * @param workspace workspace
     * @return activity
     */
    static HomeScreen getActivity(FlowerWorkspace workspace) {
        // The cast assumes the view's context is a HomeScreen; any other context throws
        // ClassCastException.
        return (HomeScreen) workspace.getContext();
    }

    public Drawer getDrawer() {
        return getActivity(this).drawer;
    }

    public CategoryList getCategoryList() {
        return getActivity(this).categoryList;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Created here, after the children are inflated; both touch methods dereference it.
        touchHandler = new WorkspaceStateUpdater(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (LauncherState.getInstance().isState(LauncherState.SIDE_WIDGET)) {
            // Don't intercept any gesture
            return false;
        }
        final float deltaX;
        float deltaY;
        final int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_MOVE:

                final int pointerIndex = event.getActionIndex();
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);
                // Distances from the down point are truncated to whole pixels.
                deltaX = (int) Math.abs(x - touchDownPoint.x);
                deltaY = (int) Math.abs(y - touchDownPoint.y);

                // While the drawer is visible this branch always returns. updateScreen runs first
                // and the visibility is checked again; the move is then claimed only in state 0,
                // and only within categoryWidth + paddingDp of stateCode or beyond twice
                // pagingTouchSlop from the down x.
                if (getDrawer().getVisibility() == VISIBLE) {
                    touchHandler.updateScreen();
                    if (touchHandler.workspace.getDrawer().getVisibility() == VISIBLE) {
                        return touchHandler.workspace.state == 0 &&
                                (Math.abs(event.getRawX() - getActivity(touchHandler.workspace).stateCode) <= (getActivity(touchHandler.workspace).categoryList.categoryWidth + CategoryList.paddingDp)
                                        || Math.abs(event.getRawX() - touchHandler.workspace.touchDownPoint.x) > pagingTouchSlop * 2);
                    } else {
                        // The drawer became hidden during updateScreen, so only a state 0 move
                        // more than paddingDp from the down x is claimed.
                        return touchHandler.workspace.state == 0 &&
                                (Math.abs(event.getRawX() - touchHandler.workspace.touchDownPoint.x) > CategoryList.paddingDp);

                    }

                }

                /*
                If actionmove is over the defined touchslot, intercept
                 */
                if (deltaX > touchSlop || deltaY > touchSlop) {
                    // Reached only while the drawer is hidden; with a system slop of 16 px, either
                    // axis must pass 32 px.
                    return true;
                }

                break;
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts in state 2 and becomes 0 only if the down point passes the
                // test below.
                state = 2;
                touchDownPoint.x = (int) event.getX();
                touchDownPoint.y = (int) event.getY();

                touchHandler.updateScreen();

                // With stateCode 0 and categoryWidth 200, a hidden drawer gives state 0 for a down
                // at x 150 but not at x 250; a visible drawer gives the reverse.
                if (touchHandler.workspace.getDrawer().getVisibility() == VISIBLE) {
                    if (Math.abs(touchHandler.workspace.touchDownPoint.x - getActivity(touchHandler.workspace).stateCode) > touchHandler.workspace.getCategoryList().categoryWidth) {
                        touchHandler.workspace.state = 0;
                    }
                } else { // La drawer non è visibile
                    if (Math.abs(touchHandler.workspace.touchDownPoint.x - getActivity(touchHandler.workspace).stateCode) < touchHandler.workspace.getCategoryList().categoryWidth) {
                        touchHandler.workspace.state = 0;
                    }
                }

                // GestureActions gets the down x in touchStart[0] and the down y in touchEnd[0].
                GestureActions.touchStart[0] = event.getX();
                GestureActions.touchEnd[0] = event.getY();
                break;

        }
        // Down events and unclaimed moves get the default ViewGroup answer, so the children keep
        // them.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String a = "onTouchEvent() called with: event = [" + event + "]";
        // In state WIDGET_SELECTION every event is consumed with no processing at all, not even by the gesture
        // detector.
        if (LauncherState.getInstance().getState() == LauncherState.WIDGET_SELECTION) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchInProgress = false;
            // The band is 16 dp high, and the flag is cleared only while it is currently set.
            if (event.getY() < GeneralTools.dpToPx(16)) {
                // Touching near the top edge leaves fullscreen before KitKat
                if (!GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.KITKAT) &&
                        (((Activity) getContext()).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                    ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // fingers restarts at 1 on each down and then keeps the largest pointer count seen.
            fingers = 1;
        }
        fingers = Math.max(fingers, event.getPointerCount());
        // The gesture detector sees every event, including in state SIDE_WIDGET, before the category list
        // logic runs.
        gestureDetector.onTouchEvent(event);

        // In state SIDE_WIDGET only the gesture detector sees the event.
        if (!LauncherState.getInstance().isState(LauncherState.SIDE_WIDGET)) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    /**
                     * To begin a category list scrolling, CategoryList must be visible and the
                     * touch event must be the continuation of a falsetouch identified in
                     * a previous event.
                     */

                    float d;
                    int dir1 = 1;

                    // With the drawer hidden, a state 0 touch becomes a drag once raw x is more
                    // than paddingDp from the down x; the list is then shown and its selection
                    // cleared.
                    if (touchHandler.workspace.getDrawer().getVisibility() != VISIBLE) {
                        if (touchHandler.workspace.state == 0) { // falsetouch
                            if (Math.abs(event.getRawX() - touchHandler.workspace.touchDownPoint.x) > CategoryList.paddingDp) { // If is An intentional horizontal swipe?
                                touchHandler.workspace.state = 1;
                                getActivity(touchHandler.workspace).showCategoryList(false); // show category list

                                if (touchHandler.workspace.getCategoryList().getSelectedCategory() != null) {
                                    // If CategoryList is visible and there is a selected category
                                    touchHandler.workspace.getCategoryList().getSelectedCategory().setSelected(false);
                                }
                                // The first offset is x minus the down x, floored at 0, e.g. down
                                // 10 and x 60 give 50; the state 1 block below then scrolls again
                                // within this same event.
                                d = (int) Math.max(event.getX() - touchHandler.workspace.touchDownPoint.x
                                        , 0);
                                touchHandler.workspace.getCategoryList().scrollCategories(d
                                        , getActivity(touchHandler.workspace).leftHanded);
                            }
                        }
                    } else {
                        /**
                         * A category list scroll begins only if a swipe begins in CategoryList's area:
                         * Distance between ACTION_DOWN event and current event must not exceed
                         * CategoryList Width
                         */
                        if (touchHandler.workspace.state == 0
                                && (Math.abs(event.getRawX() - getActivity(touchHandler.workspace).stateCode) <=
                                (getActivity(touchHandler.workspace).categoryList.categoryWidth + CategoryList.paddingDp))

                                && Math.abs(event.getRawX() - touchHandler.workspace.touchDownPoint.x) > CategoryList.paddingDp) {
                            // If an intentional horizontal swipe is doing?

                            touchHandler.workspace.state = 1;
                            // From here on, distances in state 1 are measured from stateCode
                            // rather than from where the finger went down.
                            touchHandler.workspace.touchDownPoint.x = getActivity(touchHandler.workspace).stateCode;

                            if (touchHandler.workspace.getCategoryList().getSelectedCategory() != null) {
                                // If CategoryList is visible and there is a selected category
                                touchHandler.workspace.getCategoryList().getSelectedCategory().setSelected(false);
                            }
                            getActivity(touchHandler.workspace).hideDrawer(false); // Hides the drawer
                        }
                    }

                    // dir1 is 1 for left-handed and -1 otherwise, so d is down x minus x for
                    // left-handed and x minus down x for right-handed, floored at 0; e.g.
                    // right-handed, down 100 and x 250 give 150.
                    if (touchHandler.workspace.state == 1) {
                        /**
                         * Ok, let's scroll the CategoryList
                         */

                        dir1 = getActivity(touchHandler.workspace).leftHanded ? 1 : -1;
                        d = (int) Math.max(touchHandler.workspace.touchDownPoint.x * dir1
                                - event.getX() * dir1
                                , 0);

                        touchHandler.workspace.getCategoryList().scrollCategories(d
                                , getActivity(touchHandler.workspace).leftHanded);

                        // The background alpha scales d against categoryWidth: 150 / 300 * 99
                        // gives 49.
                        getActivity(touchHandler.workspace).setBackgroundAlpha((int) ((d / touchHandler.workspace.getCategoryList().categoryWidth) * 99));

                    }

                    break;
                case MotionEvent.ACTION_UP:
                    /**
                     * First of all, check out if there is a quick flinger-scrolling to process.
                     * Swipe must be horizontal and have a minimum FlingVelocity (PX Per second)
                     */

                    if (touchHandler.workspace.state == 1) { // If is scrolling the category list

                        // A fling beyond the threshold decides first. Otherwise the release
                        // position picks: with stateCode 0, categoryWidth 300 and paddingDp 10, a
                        // release past x 160 opens the drawer and one short of it hides the list.
                        if (touchHandler.workspace.scrollOffset > minFlingVelocity) { // QuickScroll to drawer
                            getActivity(touchHandler.workspace).openDrawer(false);
                        } else {
                            if (touchHandler.workspace.scrollOffset < -minFlingVelocity) { // QuickScroll to desktop
                                getActivity(touchHandler.workspace).hideDrawer(false);
                                getActivity(touchHandler.workspace).hideCategoryList(false);
                                touchHandler.workspace.getCategoryList().scrollCategories(-1
                                        , getActivity(touchHandler.workspace).leftHanded);
                                // Posted, so it runs after this event has been handled.
                                touchHandler.workspace.post(new WorkspaceMoveToBack(touchHandler));
                            } else {
                                if (Math.abs(getActivity(touchHandler.workspace).stateCode - event.getX())
                                        > (getActivity(touchHandler.workspace).categoryList.categoryWidth / 2 +
                                        CategoryList.paddingDp)) {
                                    getActivity(touchHandler.workspace).openDrawer(false);
                                } else {
                                    getActivity(touchHandler.workspace).hideCategoryList(false);
                                    touchHandler.workspace.getCategoryList().scrollCategories(-1
                                            , getActivity(touchHandler.workspace).leftHanded);
                                    getActivity(touchHandler.workspace).setBackgroundAlpha(0);
                                    touchHandler.workspace.post(new WorkspaceMoveToBackDelayed(touchHandler));
                                }
                            }
                        }
                    }
                    /**
                     * Whatever happened, resets all values after
                     * Exposing last Drawer Page if visible
                     */

                    if (touchHandler.workspace.getCategoryList().getSelectedCategory() != null) { // If there is a selected category
                        // Runs on every UP, dragging or not: the selection is restored, and the
                        // offset, down x and state are reset for the next gesture.
                        touchHandler.workspace.getCategoryList().getSelectedCategory().setSelected(true);
                    }
                    touchHandler.workspace.scrollOffset = 0;
                    touchHandler.workspace.touchDownPoint.x = getActivity(touchHandler.workspace).stateCode;
                    touchHandler.workspace.state = 2;

                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled drag never opens the drawer: the list is scrolled back, set to
                    // GONE and the background cleared.
                    touchHandler.workspace.touchDownPoint.x = getActivity(touchHandler.workspace).stateCode;
                    if (touchHandler.workspace.state == 1) {
                        touchHandler.workspace.getCategoryList().scrollCategories(-1
                                , getActivity(touchHandler.workspace).leftHanded);
                        touchHandler.workspace.getCategoryList().setVisibility(GONE);
                        getActivity(touchHandler.workspace).setBackgroundAlpha(0);
                    }
                    touchHandler.workspace.state = 2;
                    break;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchInProgress = false;
        }
        // The event is always consumed, so the workspace keeps receiving the rest of each gesture
        // it saw begin.
        return true;
    }
}
