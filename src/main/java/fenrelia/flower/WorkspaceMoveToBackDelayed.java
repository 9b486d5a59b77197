/*
 * When run, moves the workspace activity's task to the back, but only if that activity is the root
 * of its task.
 */
package fenrelia.flower;

class WorkspaceMoveToBackDelayed implements Runnable {
    final WorkspaceStateUpdater owner;

    WorkspaceMoveToBackDelayed(WorkspaceStateUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FlowerWorkspace.getActivity(owner.workspace).moveTaskToBack(false);
    }
}
