package fenrelia.flower.offers;

import fenrelia.flower.AppContext;
import fenrelia.flower.drawer.AdItemView;
import fenrelia.library.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The offers the drawer shows for a category: those of the OffersManager's list suggested in that
 * category, for apps not installed and not hidden by the user, at most as many as asked.
 */
public class OffersAdapter {
    final OffersManager manager;
    private final List<Offer> shown = new ArrayList<Offer>();

    OffersAdapter(OffersManager manager) {
        this.manager = manager;
    }

    public void load(String keyword, int maxItems) {
        shown.clear();
        HiddenOffersStore hidden = new HiddenOffersStore(manager.context);
        for (Offer offer : manager.offers) {
            if (shown.size() < maxItems && keyword.equalsIgnoreCase(offer.category)
                    && !hidden.isHidden(offer.packageName)
                    && !Tools.isAppInstalled(AppContext.getInstance(), offer.packageName)) {
                shown.add(offer);
            }
        }
    }

    public int getCount() {
        return shown.size();
    }

    public Object getItem(int position) {
        return shown.get(position);
    }

    public boolean isEmpty() {
        return shown.isEmpty();
    }

    /**
     * Releases a view before it shows another offer: its pending icon load stops and it leaves this
     * adapter.
     */
    public void release(AdItemView view) {
        manager.getAdProvider().cancelRequest(view.icon);
        view.adapter = null;
    }
}
