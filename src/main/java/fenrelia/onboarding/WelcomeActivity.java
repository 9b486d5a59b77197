/*
 * Runs a three-page onboarding flow behind a splash view that blocks touches and fades out.
 * onCreate registers AppCountPage, OnlineSortingPage and ReplaceIconPage, each with a bundled
 * video URI. Page changes, scroll-state changes and resume look up the current fragment by its
 * pager tag and start or stop its video when it is a VideoPage. The next button calls the page's
 * onNext hook before advancing, or finishes the activity on the last page; skip finishes at once.
 * The default home-screen package is then logged as an analytics event.
 */
package fenrelia.onboarding;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.google.firebase.analytics.FirebaseAnalytics;

import fenrelia.onboarding.pages.AppCountPage;
import fenrelia.onboarding.pages.OnlineSortingPage;
import fenrelia.onboarding.pages.ReplaceIconPage;
import fenrelia.onboarding.pages.VideoPage;
import fenrelia.onboarding.view.InkPageIndicator;
import fenrelia.onboarding.view.SwipeControlViewPager;
import fenrelia.smartdrawer.R;

public class WelcomeActivity extends FragmentActivity implements OnPageChangeListener {

    public SwipeControlViewPager pager;
    OnboardingPagerAdapter pagerAdapter;
    InkPageIndicator indicator;
    TextView skipButton;
    TextView nextButton;

    int scrollState;

    final Fragment currentFragment() {
        int index = this.pager.getCurrentItem();
        // Finds the page fragment by tag, using a fixed prefix plus the current index, so index 2
        // gives a tag ending in ':2'. It returns null when no fragment has that tag, and each
        // caller's instanceof check is false for null.
        return this.getSupportFragmentManager().findFragmentByTag("android:switcher:2131230979:" + index);
    }

    @Override
    public void onPageSelected(final int pos) {
        final Fragment fragment = this.currentFragment();
        if (fragment instanceof VideoPage) {
            ((VideoPage)fragment).startPlayback();
        }

        final int countAllPages = this.pagerAdapter.getCount();

        // The visibility check avoids starting a second fade on a button that is already hidden.
        if (pos == 0 && this.skipButton.getVisibility() == View.VISIBLE) {
            this.hideView(this.skipButton, true);
        }

        if (pos == countAllPages - 1) {
            if (this.skipButton.getVisibility() == View.VISIBLE) {
                this.hideView(this.skipButton, true);
            }
            // Only the last page shows the start label. With three pages that is index 2, which is
            // getCount() - 1. toNextPage finishes the activity there.
            this.nextButton.setText(R.string.start);
        }
        else {
            this.nextButton.setText(R.string.continue_);
        }
    }

    @Override
    public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        final Fragment fragment = this.currentFragment();
        // States follow ViewPager's constants: 0 idle, 1 dragging, 2 settling. Going from idle to
        // a drag stops the current video from looping, and going from settling to idle restarts
        // playback of the page now current.
        if (state == 1 && this.scrollState == 0 && fragment instanceof VideoPage) {
            ((VideoPage)fragment).disableLooping();
        }
        else if (state == 0 && this.scrollState == 2 && fragment instanceof VideoPage) {
            ((VideoPage)fragment).startPlayback();
        }
        // Remembered so the next call can tell which transition happened.
        this.scrollState = state;
    }

    @Override
    public void onBackPressed() {
        // On page 0 the press is swallowed, because super is never called, so back does not close
        // the activity.
        if (this.pager.getCurrentItem() != 0) {
            this.pager.W();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_onboarding);

        this.pager = this.findViewById(R.id.pager);
        final Bundle firstPageArgs = new Bundle();
        firstPageArgs.putString("videoUri", "android.resource://" + this.getPackageName() + "/" + R.raw.tutorial2);
        this.pagerAdapter = new OnboardingPagerAdapter(this, this.pager);
        // This order fixes indexes 0, 1 and 2, which the first-page and last-page checks rely on.
        this.pagerAdapter.addPage(AppCountPage.class, firstPageArgs);
        final Bundle secondPageArgs = new Bundle();
        secondPageArgs.putString("videoUri", "android.resource://" + this.getPackageName() + "/" + R.raw.autocatalog_2);
        this.pagerAdapter.addPage(OnlineSortingPage.class, secondPageArgs);
        final Bundle thirdPageArgs = new Bundle();
        thirdPageArgs.putString("videoUri", "android.resource://" + this.getPackageName() + "/" + R.raw.changeicon2);
        this.pagerAdapter.addPage(ReplaceIconPage.class, thirdPageArgs);
        this.indicator = this.findViewById(R.id.indicator);
        this.indicator.setViewPager(this.pager);

        this.pager.addOnPageChangeListener(this);
        // A limit of 2 keeps all three pages' fragments in memory while swiping between them.
        this.pager.setOffscreenPageLimit(2);

        this.skipButton = this.findViewById(R.id.skip);
        this.nextButton = this.findViewById(R.id.next);

		/*
		 * Splash screen: it swallows every touch while shown and fades out after a delay.
		 * When the fade ends the splash is hidden and the current page's video starts.
		 */
        final View splashView = this.findViewById(R.id.splashScreen);
        splashView.setOnTouchListener(new TouchConsumer(this));
        final AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(500);
        // The fade starts 1500 ms after startAnimation and lasts 500 ms, so the splash is gone
        // about two seconds in.
        fadeOutAnimation.setStartOffset(1500);
        fadeOutAnimation.setAnimationListener(new SplashAnimationListener(this, splashView));
        splashView.startAnimation(fadeOutAnimation);

        /*
         * Send the package name of the current default launcher to the analytics platform.
         */

        try {
            final PackageManager localPackageManager = this.getPackageManager();
            final Intent homeIntent = new Intent("android.intent.action.MAIN");
            homeIntent.addCategory("android.intent.category.HOME");
            // resolveActivity returns null when nothing matches. The resulting exception is caught
            // below, as is any analytics failure.
            final ResolveInfo res = localPackageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
            String currentHomePackage = res.activityInfo.packageName;
            final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("def_" + currentHomePackage, null);

        }
        catch(final Exception e){
            // The exception is not rethrown, so onCreate completes even if the lookup or the
            // logging fails.
            e.fillInStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume asks the current page to play; a null or non-video fragment is skipped.
        final Fragment fragment = this.currentFragment();
        if (fragment instanceof VideoPage) {
            ((VideoPage)fragment).startPlayback();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    void hideView(final View view, final boolean animate) {
        // When animating, alpha goes from 1 to 0 over 200 ms and HideOnEndListener then sets the
        // view INVISIBLE.
        if (animate) {
            final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
            fadeOut.setDuration(200);
            fadeOut.addListener(new HideOnEndListener(this, view));
            fadeOut.start();
        }
        else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Finishing here ends onboarding without calling any page's onNext.
     */
    public void skip(final View view) {
        this.finish();
    }

	/*
	 * Action for the "next" button.
	 * The current page is notified first, then the pager moves one page forward.
	 * If the page is the last one, the activity is closed instead.
	 */

    public void toNextPage(final View view) {
        final Fragment fragment = this.currentFragment();
        if (fragment instanceof VideoPage) {
            ((VideoPage)fragment).onNext();
        }

        // Compared with getCount() - 1, so with three pages index 2 finishes, and indexes 0 and 1
        // call the pager's V method.
        if (this.pager.getCurrentItem() == this.pagerAdapter.getCount() - 1) {
            this.finish();
        }
        else {
            this.pager.V();
        }
    }
}
