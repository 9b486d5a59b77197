/*
 * Reacts to the online sorting switch by animating the page's cover image over 150 ms. Turning the
 * switch on fades the cover out, and CoverClearListener removes its drawable when the fade ends.
 * Turning it off sets the disabled drawable and fades the cover back in from transparent.
 */
package fenrelia.onboarding.pages;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;

import fenrelia.smartdrawer.R;

class CoverToggleListener implements CompoundButton.OnCheckedChangeListener {
    final OnlineSortingPage page;

    CoverToggleListener(OnlineSortingPage page) {
        this.page = page;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {

        Animation animation;

        // b is the switch's new checked state.
        if (b) {
			/*
			 * Fade out the cover and clear its image
			 */

            animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(150L);
            animation.setAnimationListener(new CoverClearListener(this));
            ((ImageView) this.page.rootView.findViewById(R.id.cover)).startAnimation(animation);
        }
        else {
			/*
			 * Fade in the cover with the "disabled" image
			 */

            animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(150L);
            ((ImageView)this.page.rootView.findViewById(R.id.cover)).startAnimation(animation);
            ((ImageView) this.page.rootView.findViewById(R.id.cover)).setImageResource(R.drawable.online_sorting_disabled);
        }
    }
}
