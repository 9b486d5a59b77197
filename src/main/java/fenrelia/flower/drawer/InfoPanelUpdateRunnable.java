package fenrelia.flower.drawer;

/**
 * Rechecks the info panel's buttons, posted a second after an app was started so that "kill"
 * can replace "start" once its process runs.
 */
class InfoPanelUpdateRunnable implements Runnable {
    final InfoPanel panel;

    InfoPanelUpdateRunnable(InfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.updateButtons();
    }
}
