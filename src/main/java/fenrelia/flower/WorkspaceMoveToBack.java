/*
 * When run, sends the workspace's activity task to the background, which with false happens only
 * if that activity is the task's root.
 */
package fenrelia.flower;

class WorkspaceMoveToBack implements Runnable {
    final WorkspaceStateUpdater owner;

    WorkspaceMoveToBack(WorkspaceStateUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FlowerWorkspace.getActivity(owner.workspace).moveTaskToBack(false);
    }
}
