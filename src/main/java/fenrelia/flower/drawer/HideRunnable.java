package fenrelia.flower.drawer;

/**
 * Hides the AdsPanel once its slide-out animation is over, and gives its room back to the grid.
 */
class HideRunnable implements Runnable {
    final AdsPanel panel;

    HideRunnable(AdsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.hide();
        panel.setAlpha(1f);
        panel.setTranslationY(0f);
        if (panel.getParent() instanceof DrawerGridCoordinator) {
            ((DrawerGridCoordinator) panel.getParent()).setAdsVisible(false);
        }
    }
}
