package fenrelia.flower.drawer;

/**
 * Runnable que es ejecuta tras el timeout
 *
 * @see DialogKeyListener
 */
class DismissDialogRunnable implements Runnable {
    final DialogKeyListener dialogListener;

    DismissDialogRunnable(DialogKeyListener dialogKeyListener) {
        this.dialogListener = dialogKeyListener;
    }

    /**
     * Closes the menu dialog of the DrawerMenu held by the key listener.
     */
    @Override
    public void run() {
        this.dialogListener.dialogHolder.menuDialog.dismiss();
    }

}
