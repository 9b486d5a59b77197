package fenrelia.flower.drawer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Tap on the AdChoices icon: opens the ad network's page about its ads.
 */
class AdChoiceClickListener implements View.OnClickListener {
    final AdsPanel panel;

    AdChoiceClickListener(AdsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://m.facebook.com/ads/ad_choices")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
