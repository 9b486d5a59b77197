/*
 * Finishes the given LockedChangesDialog when run, so closing it can be posted to a handler.
 */
package fenrelia.flower;

class FinishDialogRunnable implements Runnable {
    final LockedChangesDialog dialog;

    FinishDialogRunnable(LockedChangesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.finish();
    }
}
