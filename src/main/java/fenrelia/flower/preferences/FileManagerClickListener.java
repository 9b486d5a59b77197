/*
 * View click listener that opens a market search for file managers through
 * WindowHelper.startIntentChecked, then dismisses its dialog.
 */
package fenrelia.flower.preferences;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.WindowHelper;

class FileManagerClickListener implements View.OnClickListener {
    FileManagerClickListener(BackupUtils backupUtils, DialogBuilder dialog) {
        this.dialog = dialog;
    }

    final DialogBuilder dialog;

    @Override
    public void onClick(View v) {
        // Uses the clicked view's context, so the listener needs no stored context.
        WindowHelper.startIntentChecked(v.getContext(), new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=file%20manager")), -1);
        this.dialog.dismiss();
    }
}
