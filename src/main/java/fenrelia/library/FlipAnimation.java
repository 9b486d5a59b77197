/*
 * Rotates a view in 3D about its pivot over the animation and fades it in on Jelly Bean and later.
 * The framework calls initialize, which creates the camera, before any applyTransformation frame.
 * Each frame then interpolates the angle and turns the camera about an axis chosen on the first
 * frame.
 */
package fenrelia.library;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flip animation that rotates on a randomly chosen axis and direction.
 */
public class FlipAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float pivotX;
    private final float pivotY;
    private Camera camera;
    /**
     * -1 means no axis has been chosen yet; once set to a value from 0 to 3 it stays for this
     * instance, so restarting the animation keeps the same axis.
     */
    int axis=-1;

    public FlipAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // Linear interpolation, e.g. 0 to 90 degrees at time 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        
        final float centerX = pivotX;
        final float centerY = pivotY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();
        
        if(GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
        	// Alpha follows the interpolated time, from 0 at the start to 1 at the end.
        	t.setAlpha(1.0f * interpolatedTime);
        }

        camera.save();
        
        
		if(axis == -1) {
			// Picks 0, 1, 2 or 3 with equal chance, which selects the Y or the X axis, each in
			// either direction.
			axis = (int) (Math.random()*4);	
		}
        switch(axis) {
	        case 0:
	        	camera.rotateY(degrees);
	        	break;
	        case 1:
	        	camera.rotateX(-degrees);
	        	break;
	        case 2:
	        	camera.rotateY(-degrees);
	        	break;
	        default:
	        	camera.rotateX(degrees);
        }

        camera.getMatrix(matrix);
        camera.restore();

        // Moves the pivot to the origin before the rotation and back after it, so the turn happens
        // about (pivotX, pivotY) rather than the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
    
    @Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }
}
