/*
 * Forwards each menu panel button click to HomeScreen.actionButton through the DrawerMenu's
 * context, so that context must be a HomeScreen.
 */
package fenrelia.flower.drawer;

import android.view.View;

import fenrelia.flower.HomeScreen;

public class MenuPanelClickListener implements View.OnClickListener {
    final DrawerMenu menu;

    MenuPanelClickListener(DrawerMenu drawerMenu) {
        this.menu = drawerMenu;
    }

    @Override
    public void onClick(View v) {
        ((HomeScreen) menu.context).actionButton(v);
    }
}
