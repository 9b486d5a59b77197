package fenrelia.flower.preferences;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import fenrelia.flower.WindowHelper;

/**
 * "Check our apps" in the credits dialog: opens the publisher's page in the store.
 */
class CheckAppsClickListener implements View.OnClickListener {
    final PrefMain main;

    CheckAppsClickListener(PrefMain prefMain) {
        this.main = prefMain;
    }

    @Override
    public void onClick(View view) {
        // The publisher named in the credits text.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Uri.encode("Example Studio")));
        WindowHelper.startIntentChecked(this.main, intent, -1);
    }
}
