package fenrelia.flower;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Only flings and long presses act here. Every handler returns false, so no event is consumed.
 */
class WorkspaceGestureListener implements GestureDetector.OnGestureListener {
	final FlowerWorkspace workspace;

	WorkspaceGestureListener(FlowerWorkspace workspace) {
		this.workspace = workspace;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent start, MotionEvent end, float velocityX,
			float velocityY) {
		// The horizontal fling velocity becomes scrollOffset, negated when invertedScroll is on.
		if (!FlowerWorkspace.getActivity(workspace).invertedScroll) {
			workspace.scrollOffset = velocityX;
		} else {
			workspace.scrollOffset = -velocityX;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		workspace.state = 2;
		// After setting state 2, the parent stops intercepting touches for the rest of the
		// gesture.
		workspace.requestDisallowInterceptTouchEvent(true);

	}

	@Override
	public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

}
