package fenrelia.flower.drawer;

import android.net.Uri;
import android.view.View;

import fenrelia.flower.offers.OffersPanel;

/**
 * Tap on an offer cell: the store opens on the offer, at its market:// link, or on its package
 * when the link is another one.
 */
class AdItemClickListener implements View.OnClickListener {
    final AdItemView view;

    AdItemClickListener(AdItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.offer == null) {
            return;
        }
        String link = view.offer.downloadLink;
        if (!link.startsWith("market://")) {
            link = "market://details?id=" + view.offer.packageName;
        }
        OffersPanel.openPlayStore(v.getContext(), Uri.parse(link));
    }
}
