/*
 * On click, adds a home-screen shortcut for the held intent and title, then closes the held
 * dialog.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import fenrelia.flower.drawer.InfoPanel;

final class InfoPanelClickListener implements View.OnClickListener {
    final fenrelia.compat.DialogBuilder callback;
    final int iconRes;
    final String title;
    final Intent intent;
    final Context context;

    InfoPanelClickListener(Context context, Intent intent, String title, int iconRes, fenrelia.compat.DialogBuilder callback) {
        this.context = context;
        this.intent = intent;
        this.title = title;
        this.iconRes = iconRes;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The icon resource is turned into a bitmap at dpToPx(64), so its pixel size follows the
        // screen density. The dialog is dismissed only after the shortcut call returns.
        InfoPanel.addShortcutToHome(context, intent, title, fenrelia.library.GeneralTools.drawableToBitmap(context.getResources().getDrawable(iconRes), fenrelia.library.GeneralTools.dpToPx(64.0F)));
        callback.dismiss();
    }
}
