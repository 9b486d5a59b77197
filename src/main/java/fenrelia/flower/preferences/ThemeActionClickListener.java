/*
 * Runs the action picked from a theme package's option list. The position selects a string
 * resource id from ids, and that id chooses app details, licences, uninstall or a market page for
 * packageName.
 */
package fenrelia.flower.preferences;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import fenrelia.flower.WindowHelper;
import fenrelia.smartdrawer.R;

class ThemeActionClickListener implements DialogInterface.OnClickListener {
    final int[] ids;
    final String packageName;
    final ThemeSelector selector;

    ThemeActionClickListener(ThemeSelector themeSelector, int[] iArr, String str) {
        this.selector = themeSelector;
        this.ids = iArr;
        this.packageName = str;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent;
        // ids maps list positions to option label resources, so its order must match the list that
        // was shown.
        switch (this.ids[i]) {
            case R.string.appdetails:
                intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.packageName));
                break;
            case R.string.licences:
                // Licences are shown directly, so no intent is built for them.
                ThemeSelector.showLicences(this.selector, this.packageName);
                intent = null;
                break;
            case R.string.uninstall:
                intent = new Intent("android.intent.action.DELETE", Uri.parse("package:" + this.packageName));
                break;
            case R.string.voteTitle:
                // SelectorActivity builds the store intent for the package.
                intent = SelectorActivity.buildMarketIntent(this.packageName);
                break;
            default:
                intent = null;
                break;
        }
        // The intent is always handed to WindowHelper, including the null one left by the licence
        // and unmatched cases.
        WindowHelper.startIntentChecked(this.selector, intent, -1);
    }
}
