package fenrelia.flower.webApp;

/**
 * Clears the shortcut form's title and site icon, for a URL that has changed.
 */
final class ClearFormRunnable implements Runnable {
    final PickerDialogBuilder owner;

    ClearFormRunnable(PickerDialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.resetFields();
    }
}
