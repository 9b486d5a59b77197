/*
 * Creates view animations: a static fade-and-shrink set, and a Y-axis rotation built as a
 * RotateYAnimation.
 */
package fenrelia.library;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class AnimationFactory {
	
	public static Animation createFadeScaleAnimation () {
		// true makes every child share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		Animation a = new AlphaAnimation(1, 0);
		a.setDuration(150);
		set.addAnimation(a);
		float scaleFactor = 0.9f;
		a = new ScaleAnimation(1, scaleFactor, 1, scaleFactor, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
		a.setDuration(150);
		// One reversed repeat shrinks the view to 90% around the parent's center in 150 ms and
		// grows it back in another 150 ms, while the fade ends after the first 150 ms.
		a.setRepeatCount(1);
		a.setRepeatMode(Animation.REVERSE);
		set.addAnimation(a);
		
		return set;
	}
	
	public Animation createRotateAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
		return new RotateYAnimation(this, fromDegrees, toDegrees, pivotX, pivotY);
	}
	
}
