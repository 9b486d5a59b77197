package fenrelia.flower;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Only flings (the drawer's quick scroll and the swipe gestures) and long presses act here. Every
 * handler returns false, so no event is consumed.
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
		// A fling that does not drag the category list is a swipe gesture: its main direction,
		// with "2" when two fingers were down, names the key whose stored action runs.
		if (workspace.state != 1) {
			String direction;
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				direction = velocityX < 0 ? "Left" : "Right";
			} else {
				direction = velocityY < 0 ? "Up" : "Down";
			}
			GestureActions.triggerGesture(FlowerWorkspace.getActivity(workspace),
					"swype" + direction + (workspace.fingers > 1 ? "2" : ""));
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
