/*
 * Sets the activity's stateCode to layerWidth for a left-handed layout or to 0 otherwise. When the
 * workspace's touch-down x is -1, it also copies that value into x.
 */
package fenrelia.flower;

import android.graphics.Point;

class WorkspaceStateUpdater {
    final FlowerWorkspace workspace;

    public WorkspaceStateUpdater(FlowerWorkspace workspace) {
        this.workspace = workspace;
    }

    void updateScreen() {
        FlowerWorkspace.getActivity(workspace).stateCode = FlowerWorkspace.getActivity(workspace).leftHanded ? FlowerWorkspace.getActivity(workspace).layerWidth : 0;
        Point touchDownPoint = workspace.touchDownPoint;
        if (touchDownPoint.x == -1) {
            touchDownPoint.x = FlowerWorkspace.getActivity(workspace).stateCode;
        }
    }
}
