package fenrelia.flower.drawer;

import android.view.View;

import fenrelia.flower.offers.HiddenOffersStore;

/**
 * Long press on an offer cell: the offer is hidden for good and its cell emptied.
 */
class AdItemLongClickListener implements View.OnLongClickListener {
    final AdItemView view;

    AdItemLongClickListener(AdItemView view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        if (view.offer == null) {
            return false;
        }
        new HiddenOffersStore(v.getContext()).hide(view.offer.packageName);
        view.setOffer(null);
        return true;
    }
}
