/*
 * Turns a double tap on the workspace into the "doubleTap" gesture action, fired once per touch,
 * and leaves single taps and double-tap event streams unconsumed.
 */
package fenrelia.flower;

import android.view.GestureDetector;
import android.view.MotionEvent;

class WorkspaceDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    final FlowerWorkspace workspace;

    WorkspaceDoubleTapListener(FlowerWorkspace workspace) {
        this.workspace = workspace;
    }

    public boolean onDoubleTapEvent(MotionEvent arg0) {
        return false;
    }

    public boolean onDoubleTap(MotionEvent arg0) {
        // The flag is set right after triggering, so another double tap does nothing until code
        // elsewhere clears touchInProgress.
        if (!workspace.touchInProgress) {
            GestureActions.triggerGesture(FlowerWorkspace.getActivity(workspace), "doubleTap");
            workspace.touchInProgress = true;
        }
        return true;
    }

    public boolean onSingleTapConfirmed(MotionEvent arg0) {
        return false;
    }

}
