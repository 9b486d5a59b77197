/*
 * Dismisses the DrawerMenu dialog 200 ms after the menu key is released, by posting a
 * DismissDialogRunnable that reaches the dialog through this listener's dialogHolder.
 */
package fenrelia.flower.drawer;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

/**
 * Cierra el diálogo poco después de soltar la tecla de menú
 *
 * @see DrawerMenu
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {

    final DrawerMenu dialogHolder;

    DialogKeyListener(DrawerMenu drawerMenu) {
        dialogHolder = drawerMenu;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_UP) {

                new Handler().postDelayed(new DismissDialogRunnable(this), 200);
                // Only the menu key-up is consumed; the key-down and every other key return false
                // and keep their normal handling.
                return true;
            }
        }
        return false;
    }
}
