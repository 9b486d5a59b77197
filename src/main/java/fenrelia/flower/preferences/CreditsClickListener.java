/*
 * Shows the credits dialog when the attached view is clicked, building it with DialogBuilder on
 * the held PrefMain activity. The HTML message is rendered into a Spanned, and its message view
 * gets a PressureVibrateListener touch listener. A back button always closes the dialog.
 */
package fenrelia.flower.preferences;

import android.text.Html;
import android.view.View;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.RemoteConfig;
import fenrelia.smartdrawer.R;

class CreditsClickListener implements View.OnClickListener {
    final PrefMain main;

    CreditsClickListener(PrefMain prefMain) {
        this.main = prefMain;
    }

    @Override
    public void onClick(View view) {
        PrefMain prefMain = this.main;
        int i = PrefMain.defaultSection;
        DialogBuilder dialogBuilder = new DialogBuilder(prefMain);
        dialogBuilder.setTitle(prefMain.getString(R.string.credits));
        // Html.fromHtml turns the br, b and small tags into line breaks and styled spans, which is
        // why the message goes through setSpannedMessage instead of a plain string.
        dialogBuilder.setSpannedMessage(Html.fromHtml(
                "Example App is an italian app created and maintained by Example Studio.<br/>" +
                        "<br/><b>Alex Sample</b><br/><small>Founder / Software developer</small>" +
                        "<br/><br/><b>Jamie Sample</b><br/><small>Art Director & UI/UX</small>" +
                        "<br/><br/><b>Robin Sample</b><br/><small>Software developer</small>"));
        dialogBuilder.getMessageView().setOnTouchListener(new PressureVibrateListener(prefMain));
        // Only edition type 0 gets the positive button that opens CheckAppsClickListener, so other
        // editions show the back button alone.
        if (RemoteConfig.editionType == 0) {
            dialogBuilder.setPositiveButton(prefMain.getString(R.string.checkOurApps), new CheckAppsClickListener(prefMain));
        }
        dialogBuilder.setNegativeButton(prefMain.getString(R.string.back), new DialogDismissListener2(prefMain, dialogBuilder));
        dialogBuilder.show();
    }
}
