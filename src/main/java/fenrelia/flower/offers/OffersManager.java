package fenrelia.flower.offers;

import android.content.Context;

import com.squareup.picasso.Picasso;

import fenrelia.flower.AppConfig;
import fenrelia.flower.AppContext;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.library.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The drawer's offers (AdsPanel): the list of every offer of the offers service, loaded again when
 * it is six hours old, the adapter that picks a category's offers from it, and the image loader of
 * their icons.
 */
public class OffersManager {
    static final long MAX_AGE = 6 * 60 * 60 * 1000L;

    final Context context;
    private final OffersAdapter adapter;
    private final Picasso adProvider;
    final List<Offer> offers = new ArrayList<Offer>();
    long loadTime;
    boolean loading;

    public OffersManager(Context context) {
        this.context = context;
        adapter = new OffersAdapter(this);
        adProvider = new Picasso.Builder(context).build();
    }

    /**
     * Offers are shown while the "suggested apps" preference is on (on by default in the free
     * edition; buying the pro version turns it off).
     */
    public static boolean isAvailable() {
        return PrefsHelper.getBooleanPref(AppContext.getInstance(), "suggestedApps", PrefsHelper.defaultFlag);
    }

    public OffersAdapter getAdapter() {
        return adapter;
    }

    public Picasso getAdProvider() {
        return adProvider;
    }

    /**
     * No list, or an old one, and no request under way.
     */
    public boolean needsRefresh() {
        return !loading && System.currentTimeMillis() - loadTime > MAX_AGE;
    }

    /**
     * Asks the offers service for every offer ("all" tag), as OffersPanel asks for a tag's.
     */
    public void refresh() {
        loading = true;
        String country = GeneralTools.getUserCountry(context);
        if ("".equals(country)) {
            country = "00";
        }
        String appPackage = AppConfig.isPaidUser() && !AppConfig.isUnregistered()
                ? "com.example.launcherpro" : "com.example.launcherfree";
        String url = String.format("%s%s/%s/%s/%s/?locale=%s&metered=%s&noAds=%s",
                AppConfig.getInstance().getServiceUrl("bestapp"), "list", "all", country, appPackage,
                Locale.getDefault().toString().split("_")[0],
                Tools.isMeteredConnection(context) ? "1" : "0", false);
        AppContext.getInstance().getRequestQueue().add(new com.android.volley.toolbox.JsonObjectRequest(
                com.android.volley.Request.Method.GET, url, null,
                new OffersListListener(this), new OffersListErrorListener(this)));
    }
}
