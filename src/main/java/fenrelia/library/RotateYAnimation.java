/*
 * Turns a view about the vertical axis through a pivot point, interpolating the angle each frame;
 * initialize creates the camera that applyTransformation then uses.
 */
package fenrelia.library;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates around the Y axis, pivoting on the given point.
 */
class RotateYAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float pivotX;
    private final float pivotY;
    private Camera camera;

    public RotateYAnimation(AnimationFactory animationFactory, float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // e.g. 0 to 180 degrees at time 0.25 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        

        final float centerX = pivotX;
        final float centerY = pivotY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        // Saved and restored around the rotation, so the camera keeps no state between frames and
        // each frame's angle is absolute.
        camera.save();
        
        camera.rotateY(degrees);

        camera.getMatrix(matrix);
        camera.restore();

        // Shifts the matrix so the rotation happens about (pivotX, pivotY) instead of the view's
        // top-left corner.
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
