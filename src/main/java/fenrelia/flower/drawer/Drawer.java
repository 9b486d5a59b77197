/*
 * Hosts the app drawer's content and gives it the animations and grid actions used when changing
 * categories. animateFadeOut and animateFadeIn scale and fade the whole view around a point based
 * on the screen width and the category strip, and hand the end of the animation to the listeners.
 * showCategory and resetPosition delegate to the HomeScreen's gridCoordinator. showLoading adds a
 * spinner and registers a receiver that waits for the app list to change. initViews must run
 * before setTitle, since it is the method that finds titleView.
 */
package fenrelia.flower.drawer;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenrelia.flower.HomeScreen;
import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

public class Drawer extends FrameLayout {
    TextView titleView;
    Rect bounds = new Rect();

    public Drawer(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public Drawer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

    }

    /**
     * Animate fade out
     */
    public void animateFadeOut() {
        final boolean isRightHanded = !((HomeScreen)getContext()).leftHanded;
        // Right-handed layouts move the pivot left by the strip's width. For example, a 1080 px
        // wide screen with a 200 px strip gives 540 − 200 = 340, while a left-handed layout keeps
        // 540.
        final int length = isRightHanded ? - ((HomeScreen) getContext()).categoryList.getWidth() : 0;
        if(GeneralTools.isApi24)
            ;
        final int middleScreenPx = ((HomeScreen) getContext()).getResources().getDisplayMetrics()
                .widthPixels/2 + length;
        // The pivot x is an absolute pixel value and the pivot y sits at half the parent's height;
        // the view doubles in size while it fades out.
        ScaleAnimation scale = new ScaleAnimation(1, 2, 1, 2,
                Animation.ABSOLUTE, middleScreenPx, Animation.RELATIVE_TO_PARENT, 0.5f );
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        // true makes both animations share one interpolator, and the 100 ms duration set on the
        // set applies to both.
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(scale);
        animSet.addAnimation(anim);
        animSet.setDuration(100);
        animSet.setAnimationListener(new DrawerAnimationListener(this));
        startAnimation(animSet);
    }


    /**
     * Animate fade in
     */
    public void animateFadeIn() {
        final boolean isRightHanded = !((HomeScreen) getContext()).leftHanded;

        final int length = isRightHanded ? -((HomeScreen) getContext()).categoryList.getWidth() : 0;
        final int middleScreenPx;
        if(GeneralTools.isApi24)
            ;
        middleScreenPx = ((HomeScreen) getContext()).getResources().getDisplayMetrics()
                .widthPixels/2 + length;
        // Mirrors the fade out: the view shrinks from double size to normal while fading in,
        // starting 50 ms after the call.
        ScaleAnimation scale = new ScaleAnimation(2, 1, 2, 1,
                Animation.ABSOLUTE, middleScreenPx, Animation.RELATIVE_TO_PARENT, 0.5f );
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(scale);
        animSet.addAnimation(anim);
        animSet.setStartOffset(50);
        animSet.setDuration(100);
        animSet.setAnimationListener(new DrawerShowListener(this));
        startAnimation(animSet);
    }


    public void initViews() {
        titleView = findViewById(R.id.action_title);
        setSoundEffectsEnabled(true);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Brings the drawer's icon grid back to its first row.
     */
    public void resetPosition() {
        // Does nothing while the coordinator or its grid isn't ready yet.
        final DrawerGridCoordinator grid = ((HomeScreen) getContext()).gridCoordinator;
        if (grid != null && grid.gridView != null) {
            grid.gridView.setSelection(0);
        }
    }

    /**
     * Fills the icon grid with the items of the category and plays the grid's entry animation.
     */
    public void showCategory(String category) {
        final DrawerGridCoordinator grid = ((HomeScreen) getContext()).gridCoordinator;
        if (grid != null) {
            // The filter is applied before the entry animation, so the animation plays on the new
            // category's items.
            grid.applyFilter(category);
            grid.startEntryAnimation();
        }
    }



    public void showLoading() {
        final ProgressBar pb = new ProgressBar(getContext());

        // A 50 dp spinner centered in the drawer, with 16 dp margins on all sides.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(GeneralTools.dpToPx(50.0f), GeneralTools.dpToPx(50.0f), Gravity.CENTER);
        layoutParams.setMargins(GeneralTools.dpToPx(16.0f), GeneralTools.dpToPx(16.0f),
                GeneralTools.dpToPx(16.0f), GeneralTools.dpToPx(16.0f));

        addView(pb, layoutParams);

        // The receiver is given both the drawer and the spinner; each call adds another spinner
        // and registers another receiver.
        final DrawerLoadReceiver receiver = new DrawerLoadReceiver(this,pb);
        final IntentFilter iFilter = new IntentFilter("fenrelia.smartlauncher.appListChanged");
        // Goes through LocalBroadcastManager, which delivers only broadcasts sent inside this
        // app's process.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, iFilter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
