package fenrelia.flower.drawer;

import fenrelia.flower.HomeScreen;

/**
 * Runs after the hidden-apps password check when the panel's item is hidden: marks the item
 * hidden, swaps the hide button for the show button and reloads the category list.
 */
class InfoPanelRefreshRunnable implements Runnable {
    final InfoPanel panel;

    InfoPanelRefreshRunnable(InfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (panel.item == null) {
            return;
        }
        InfoPanel.showAsVisible(panel);
        ((HomeScreen) panel.getContext()).categoryList.reloadCategories();
    }
}
