package fenrelia.flower.drawer;

/**
 * Runs once the user has confirmed renaming a default category: the panel stops treating the
 * category as a default one and opens the rename dialog.
 */
class InfoPanelResetRunnable implements Runnable {
    final InfoPanel panel;

    InfoPanelResetRunnable(InfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.isDefaultCategory = false;
        panel.showRenameCategoryDialog();
    }
}
