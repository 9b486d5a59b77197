/*
 * Shows a scrolling list of suggested apps: a header, native ads and then offers fetched from a
 * server, built into a vertical container inside this ScrollView. `loadOffers` must run first,
 * because it creates the handler, image loader, container and hidden-offers store that the other
 * methods use. It then starts loading native ads and requests the offer list, or reuses offers it
 * already holds. The list is built only after `requestShowOffers` and `onNativeAdsLoaded` have
 * both run (in either order), unless native ads are turned off. Tapping an offer opens the Play
 * Store, either directly or through a WebView redirect that is guarded by a timeout.
 */
package fenrelia.flower.offers;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import fenrelia.flower.AppConfig;
import fenrelia.flower.AppContext;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.OverlayManager;
import fenrelia.flower.ThemeResources;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.library.PressTouchListener;
import fenrelia.library.Tools;
import fenrelia.smartdrawer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersPanel extends ScrollView implements NativeAdsListener {
    /**
     * Timeout per l'apertura di un'offerta
     */
    private static final int OFFERTIMEOUT = 6500;

    /**
     * Native ads for the current list. It is static, so every panel shares it, and
     * `onNativeAdsLoaded` replaces it as a whole.
     */
    private static List nativeAds;

    private Picasso imageLoader;
    private com.squareup.picasso.LruCache imageCache;

    /**
     * Offers parsed from the server response. It is static, so it survives across panels;
     * `loadOffers` creates it only on the first call, so it must run before `parseOffers` adds
     * entries.
     */
    static ArrayList offers;
    /**
     * Set once per process in `loadOffers`; an empty country becomes "00" so the URL path segment
     * is never empty.
     */
    static String countryCode;

    private int iconSize;
    private Handler handler;
    private Runnable timeoutRunnable;
    private boolean initialized = false;
    private LayoutInflater inflater;
    private int textColor;

    /**
     * Cleared by `openOffer` and set by `openPlayStore`, so after a click it shows whether the
     * store launch was actually attempted.
     */
    static boolean launchingPlayStore = false;

    /**
     * Number of native ads to request. It is read from the "nfbAudNet" preference on every
     * `loadOffers` call, and 0 turns native ads off entirely.
     */
    private int nativeAdCount = 3;

    /**
     * Limit used by `populateOffers` on server offers. `showPendingOffers` may raise it when no
     * native ads arrived.
     */
    private int serverOfferCount = 0;

    protected final String[] blockerPackages = new String[] {"com.trustgo.addetector",
            "com.appspot.swisscodemonkeys.detector", "org.adblockplus.android"
    };
    /**
     * Becomes false once any package in `blockerPackages` is found installed, and is sent to the
     * server as the inverted `noAds` flag.
     */
    private boolean noAdBlocker = true;

    @SuppressLint({"InlinedApi", "NewApi"})
    public OffersPanel(Context context, AttributeSet attr) {
        super(context, attr);
        // The panel starts hidden and becomes visible only once offers are shown.
        this.setVisibility(View.GONE);
    }

    boolean showAllOffers = false;

    /**
     * Apre un'offerta tramite PlayStore
     *
     * @param context   Context
     * @param marketUri url
     */
    public static void openPlayStore(Context context, Uri marketUri) {
        // Set before the launch, so it stays true even when the store is missing and the catch
        // branch runs.
        launchingPlayStore = true;
        try {
            // The intent is restricted to the store package, so only that app can handle it.
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
            context.startActivity(new Intent().setPackage("com.android.vending").setData(marketUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(context, "Play Store not found.", Toast.LENGTH_SHORT).show();
            Log.e("OffersPanel", "Play store not found");
        }
    }

    static void showNoConnectionError(OffersPanel panel) {
        // The panel's context is cast to HomeScreen here, so this panel must be hosted by that
        // activity.
        Toast.makeText(panel.getContext(), R.string.noInternetConnection, Toast.LENGTH_SHORT).show();
        ((HomeScreen) panel.getContext()).hideOffers(true);
    }

    static void hideOffer(OffersPanel panel, Offer2 offer) {
        // The package is recorded as hidden first, so later `populateOffers` runs skip it even if
        // no row is on screen now.
        panel.hiddenOffersStore.hide(offer.packageName);
        // This finds the row through the package-name tag set in `populateOffers`; only the first
        // matching view is removed.
        View offerView = panel.findViewWithTag(offer.packageName);
        if (offerView != null) {
            panel.offersContainer.removeView(offerView);
        }
    }

    static void scheduleOfferTimeout(OffersPanel panel, Offer2 offer, View offerView) {
        panel.startTimeout(offer, offerView);
    }

    /**
     * Aggiunge alla lista le offerte ricevute dal server
     */
    static void parseOffers(OffersPanel panel, JSONObject response) throws JSONException {
        JSONArray data = response.getJSONArray("data");
        // Each entry must contain all five string fields, otherwise `getString` throws
        // JSONException and the remaining entries are not added. A non-numeric offerId throws
        // NumberFormatException instead.
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            String packageName = item.getString("packageName");
            // Skip apps already installed unless all offers are requested
            if (!Tools.isAppInstalled(AppContext.getInstance(), packageName) || panel.showAllOffers) {
                String label = item.getString("label");
                int offerId = Integer.parseInt(item.getString("offerId"));
                String downloadLink = item.getString("downloadLink");
                String description = item.getString("description");
                Offer2 offer = new Offer2(panel, offerId, packageName, label, description, downloadLink);
                offers.add(offer);
            }
        }
    }

    private void startTimeout(Offer2 offer, View offerView) {
        // Set alarm timer
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }

        timeoutRunnable = new TimeoutRunnable(this, offer, offerView);
        handler.postDelayed(timeoutRunnable, OFFERTIMEOUT);
    }

    /**
     * The offer's link reached the store in time: the pending timeout is dropped.
     */
    void cancelTimeout() {
        // Both checks are needed because `handler` is created in `loadOffers` and
        // `timeoutRunnable` only on the first `startTimeout` call.
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    static long lastClickTime;

    public static void reportClickFailure(String pkgname, String error) {
        // The failure report is queued on the shared request queue and sent asynchronously; this
        // method returns at once.
        String url = AppConfig.getInstance().getServiceUrl("clickfail");

        ClickFailRequest req =
                new ClickFailRequest(
                        url,
                        new ClickFailSuccessListener(),
                        new ClickFailErrorListener(),
                        pkgname,
                        error);

        AppContext.getInstance().getRequestQueue().add(req);
    }

    static void openDownload(Context context, Uri marketUri, View offerView) {
        if (offerView != null) {
            // The row's action icon switches to a download icon and its animation stops, so the
            // loading indicator ends before the store opens.
            ImageView loader = offerView.findViewById(R.id.act_icon);
            loader.setImageResource(R.drawable.ic_download);
            loader.clearAnimation();
        }

        openPlayStore(context, marketUri);
    }

    static void requestShowOffers(OffersPanel panel) {
        // The flag records the request, so if ads are not ready yet, `onNativeAdsLoaded` shows the
        // list later.
        panel.showRequested = true;
        panel.showPendingOffers();
    }

    /**
     * Apre un'offerta: direttamente sul PlayStore oppure seguendo il link dell'offerta in una WebView
     */
    static boolean openOffer(OffersPanel panel, Offer2 offer, View offerView) {
        // The flag is cleared and the click time recorded before any launch path, so each click
        // starts from a fresh state.
        launchingPlayStore = false;
        lastClickTime = System.currentTimeMillis();
        if (offer.isServerOffer()) {
            // A server link that is already a store URI needs no redirect. Any other link is
            // followed in a hidden WebView, with the timeout started first so a redirect that
            // never reaches the store is caught after 6500 ms.
            if (offer.downloadLink.startsWith("market://details")) {
                openDownload(panel.getContext(), Uri.parse(offer.downloadLink), offerView);
            } else {
                panel.startTimeout(offer, offerView);
                WebView webView = new WebView(panel.getContext());
                webView.clearCache(true);
                webView.getSettings().setJavaScriptEnabled(true);
                CookieManager.getInstance().setAcceptCookie(true);
                webView.setWebViewClient(new OfferRedirectClient(panel, offer, offerView));
                webView.loadUrl(offer.downloadLink);
            }
        } else {
            openDownload(panel.getContext(), Uri.parse("market://details?id=" + offer.packageName), offerView);
        }
        // This always returns true; every branch ends by starting a launch.
        return true;
    }

    static void showWithAnimation(OffersPanel panel) {
        // On API 16 and later, the panel slides in from one full width to the right while the main
        // panel slides out one full width to the left, both over 400 ms.
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            AnimationSet showSet = new AnimationSet(true);
            showSet.setInterpolator(new AccelerateDecelerateInterpolator());
            showSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f));
            showSet.setDuration(400);

            AnimationSet hideSet = new AnimationSet(true);
            hideSet.setInterpolator(new AccelerateDecelerateInterpolator());
            hideSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f));
            hideSet.setDuration(400);
            hideSet.setAnimationListener(new PanelAnimationListener(panel));

            panel.startAnimation(showSet);
            ((HomeScreen) panel.getContext()).mainPanel.startAnimation(hideSet);
        }
        // Visibility changes at once on every API level; on older devices there is simply no
        // animation.
        panel.setVisibility(View.VISIBLE);
        ((HomeScreen) panel.getContext()).mainPanel.setVisibility(View.GONE);
    }

    HiddenOffersStore hiddenOffersStore;

    /**
     * Crea le offerte e le manda al container
     */
    private void populateOffers() {

        LinearLayout.LayoutParams params;
        View item;
        TextView title, message;
        ImageView icon;

        // This is a snapshot of the limit taken before the loop, so it stays fixed while rows are
        // built.
        int remoteOffs = serverOfferCount;

        // Example: 3 ads and 5 offers give 8. The loop runs i = 0..8: i = 0 adds both headers, i =
        // 1..3 take ads 0..2, i = 4 adds the "other apps" header, and i = 4..8 take offers 0..4.
        int nOffers = offers.size() + nativeAds.size();
        // Position 0 adds the headers, positions 1 to nativeAds.size() hold native ads, and later
        // positions hold offers, one position per item.
        for (int i = 0; i <= nOffers; i++) {
            if (i == 0) {
                title = new TextView(getContext());
                title.setText(R.string.suggestedAppsTitle);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                title.setGravity(Gravity.CENTER_VERTICAL);
                title.setTextColor(0x88FFFFFF);
                title.setTextColor(textColor);
                title.setPadding(GeneralTools.dpToPx(16f), GeneralTools.dpToPx(0f), GeneralTools.dpToPx(16f), 0);
                offersContainer.addView(title, ViewGroup.LayoutParams.MATCH_PARENT, GeneralTools.dpToPx(32f));

                title = new TextView(getContext());
                title.setText(R.string.top3apps);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                title.setGravity(Gravity.CENTER_VERTICAL);
                title.setTextColor(textColor);
                title.setPadding(GeneralTools.dpToPx(16f), GeneralTools.dpToPx(8f), GeneralTools.dpToPx(16f), 0);
                offersContainer.addView(title, ViewGroup.LayoutParams.MATCH_PARENT,
                        GeneralTools.dpToPx(32f));
                continue;
            } else if (i < nativeAds.size() + 1) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                NativeAd ad = (NativeAd) nativeAds.get(i - 1);

                // The panel is made visible as soon as any ad row is built.
                setVisibility(View.VISIBLE);

                item = View.inflate(getContext(), R.layout.list_item_offer, null);

                icon = item.findViewById(R.id.icon);
                title = item.findViewById(R.id.title);
                message = item.findViewById(R.id.message);
                final TextView button = item.findViewById(R.id.actionButton);
                button.setText(ad.getAdCallToAction());
                button.setVisibility(View.GONE);

                title.setText(ad.getAdTitle());
                message.setText(ad.getAdBody());

                title.setTextColor(textColor);
                message.setTextColor(textColor);

                AdChoicesView adChoiceView = new AdChoicesView(getContext(), ad, true);

                // Register the View for interaction
                ad.registerViewForInteraction(item);
                // The ad-choices badge is pinned to the bottom-right corner of the icon.
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.addRule(RelativeLayout.ALIGN_RIGHT, R.id.icon);
                params2.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.icon);
                ((ViewGroup) item).addView(adChoiceView, params2);
                NativeAd.Image image = ad.getAdIcon();
                if (image != null) {
                    imageLoader.load(image.getUrl()).resize(iconSize, iconSize).into(icon);

                } else {
                    setVisibility(GONE);
                }

                offersContainer.addView(item, params);
            } else {
                // The "other apps" header is added once, just before the first offer row. It is
                // added even if that offer is then skipped.
                if (i == nativeAds.size() + 1) {
                    title = new TextView(getContext());
                    title.setText(R.string.otherApps);
                    title.setTypeface(Typeface.DEFAULT_BOLD);
                    title.setGravity(Gravity.CENTER_VERTICAL);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    title.setTextColor(textColor);
                    title.setPadding(GeneralTools.dpToPx(16f), GeneralTools.dpToPx(8f), GeneralTools.dpToPx(16f), 0);
                    offersContainer.addView(title, ViewGroup.LayoutParams.MATCH_PARENT, GeneralTools.dpToPx(32f));
                }

                // The offset removes the header slot and the ad slots, so the first offer row maps
                // to index 0.
                Offer2 offer = (Offer2) offers.get(i - nativeAds.size() - 1);

                if (hiddenOffersStore.isHidden(offer.packageName))
                    continue;

                // Limit the number of server offers shown
                if (offer.isServerOffer() && i >= remoteOffs + 1)
                    continue;

                item = inflater.inflate(R.layout.list_item_offer, null);

                title = item.findViewById(R.id.title);
                message = item.findViewById(R.id.message);
                icon = item.findViewById(R.id.icon);

                // Tag the view with the package name so it can be found when the offer is hidden
                item.setTag(offer.packageName);

                // Cut offer description to 119 characters
                if (offer.description.length() > 120)
                    offer.description = offer.description.subSequence(0, 119) +
                            "\u2026"; // "…" character (equivalent to 3 periods)

                message.setText(offer.description);
                message.setTextColor(textColor);
                title.setText(offer.label);
                title.setTextColor(textColor);

                // The thumbnail URL is the "bestapp/thumb" resource URL followed directly by the
                // package name.
                imageLoader.load(AppConfig.getInstance().getResourceUrl("bestapp/thumb") + offer.packageName).resize(GeneralTools.dpToPx((float) iconSize),
                        GeneralTools.dpToPx((float) iconSize)).into(icon);

                // On API 14 and later, a touch listener is also added for press feedback; the
                // click listener handles the actual opening.
                item.setOnClickListener(new OfferClickListener(this, offer));
                if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH))
                    item.setOnTouchListener(new PressTouchListener(item, offer,
                            new OfferPressListener(this)));

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                offersContainer.addView(item, param);

            }
        }

    }


    boolean listReady = false;
    boolean showRequested = false;

    final void showPendingOffers() {
        // The list is shown only when ads are ready (or turned off), a show has been requested,
        // and the overlay is hidden. Otherwise the call does nothing and is retried by the other
        // trigger.
        if ((listReady || nativeAdCount == 0)
                && showRequested
                && OverlayManager.getInstance().getVisibility() == View.GONE) {
            // When no ads came back, the server-offer limit fills the ad slots. Example: 3 ads
            // expected, none loaded, and a limit of 0 means up to 3 server offers.
            if (nativeAds.size() == 0 && nativeAdCount > 0
                    && serverOfferCount == 0)
                serverOfferCount = nativeAdCount;

            // Both flags are reset before building the list, so a repeated call does not add the
            // rows a second time.
            showRequested = false;
            listReady = false;

            populateOffers();

            // The next step runs 300 ms after the rows are added.
            postDelayed(new ShowPendingRunnable(this), 300);
        }
    }

    static int getAppVersionCode() {
        try {
            PackageInfo packageInfo =
                    AppContext.getInstance().getPackageManager().getPackageInfo(AppContext.getInstance().getPackageName(), 0);
            // Any lookup failure is swallowed, and the method then returns 0.
            return packageInfo.versionCode;
        } catch (Exception e) {
        }

        return 0;
    }

    public final void clearOffers() {
        // Requires an earlier `loadOffers`, which creates the cache, list and container.
        imageCache.clear();
        offers.clear();
        offersContainer.removeAllViews();
    }

    LinearLayout offersContainer;

    /**
     * Carica le offerte e ordina a {@link HomeScreen} di
     * mostrarle e animarle
     *
     * @param tag Tag delle offerte da scaricare
     */
    public final void loadOffers(String tag, final boolean skipCache) {
        // One-time setup. Fields that depend on theme or preferences are refreshed after this
        // block on every call.
        if (!initialized) {
            iconSize = (int) getContext().getResources().getDimension(R.dimen.icon_offer);
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            handler = new Handler();

            // Image memory is capped at 1 MB, and `clearOffers` empties it.
            imageCache = new com.squareup.picasso.LruCache(1024 * 1024); // 1MB cap
            imageLoader = new Picasso.Builder(getContext()).memoryCache(imageCache).build();

            countryCode = GeneralTools.getUserCountry(getContext());
            if ("".equals(countryCode))
                countryCode = "00";

            offersContainer = new LinearLayout(getContext());
            offersContainer.setOrientation(LinearLayout.VERTICAL);
            offersContainer.setPadding(0, 0, 0, GeneralTools.dpToPx(8f));

            this.addView(offersContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            this.offersContainer.setVisibility(View.INVISIBLE);

            hiddenOffersStore = new HiddenOffersStore(getContext());

            // The list is created only when missing, so offers loaded by an earlier panel are
            // kept.
            if (offers == null) {
                offers = new ArrayList();
                nativeAds = new ArrayList();
            }

            // Check if ad blocker is installed
            for (String blocker : blockerPackages)
                if (Tools.isAppInstalled(getContext(), blocker)) {
                    noAdBlocker = false;
                    break;
                }

            initialized = true;
        }

        textColor = ThemeResources.getThemeInteger(getContext(), "icon_textcolor");

        // The native-ad count and the server-offer limit are read from preferences on every call,
        // overwriting the adjustment made by `showPendingOffers`.
        nativeAdCount = PrefsHelper.getIntPref(AppContext.getInstance(), "nfbAudNet", 3);
        serverOfferCount = PrefsHelper.getIntPref(AppContext.getInstance(), "nSlServerOffrs", 0);

        // Below API 15, native ads are turned off, which lets `showPendingOffers` run without
        // waiting for ads, and up to 10 server offers are allowed.
        if (!GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
            nativeAdCount = 0;
            serverOfferCount = 10;
        }

        if (nativeAdCount > 0) {
            NativeAdsCache cache = new NativeAdsCache();
            cache.listener = this;
            cache.placementId = NativeAdsCache.getPlacementId(tag);

            // Cached ads expire after 6 hours
            if (System.currentTimeMillis() - cache.cacheTime > 21600000L) {
                cache.cacheTime = System.currentTimeMillis();
                cache.cachedAds.clear();
            }

            // A list cached for this placement is delivered at once; otherwise the ad manager
            // loads the ads and its listener delivers them later.
            List cachedList = (List) cache.cachedAds.get(cache.placementId);
            if (cachedList != null) {
                onNativeAdsLoaded(cachedList);
            } else {
                cache.adCount = nativeAdCount;
                AppConfig.initAdSdk();
                NativeAdsManager manager = new NativeAdsManager(AppContext.getInstance(), cache.placementId, cache.adCount);
                manager.setListener(new NativeAdsLoadListener(cache, cache.placementId, manager));
                manager.loadAds();
                Log.e("AudienceNetworkNative", "isLoadingAds");
            }
        }

        // The container stays invisible until the list is shown.
        offersContainer.setVisibility(View.INVISIBLE);

        String appPackage;

        scrollTo(0, 0);

        // The package name sent to the server depends on whether the user is paid and registered.
        if (AppConfig.isPaidUser() && !AppConfig.isUnregistered()) {
            appPackage = "com.example.launcherpro";
        } else {
            appPackage = "com.example.launcherfree";
        }

        showAllOffers = AppConfig.includeInstalledApps();

        // The hidden set is reloaded so that offers hidden since the last load are skipped.
        hiddenOffersStore.reload();

        // The server is contacted only when the caller asks to skip the cache or no offers are
        // held yet; otherwise the held offers are shown at once.
        if (skipCache || offers.isEmpty()) {
            ((HomeScreen) getContext()).loadingIndicator.show();

            boolean metered = Tools.isMeteredConnection(getContext());

            // Example: locale "en_US" gives "en", so the URL is the service URL followed by
            // "list/<tag>/<country>/<package>/?locale=en&metered=0&noAds=false" when no blocker is
            // installed.
            String url = String
                    .format("%s%s/%s/%s/%s/?locale=%s&metered=%s&noAds=%s", AppConfig.getInstance().getServiceUrl("bestapp"), "list", tag,
                            countryCode, appPackage, Locale.getDefault().toString().split("_")[0],
                            metered ? "1" : "0", !noAdBlocker);

            com.android.volley.toolbox.JsonObjectRequest r =
                    new OffersRequest(this, url, new OffersResponseListener(this),
                            new OffersErrorListener(this));

            // The request is tagged with the context, so it can be found on the queue by that tag.
            r.setTag(getContext());
            AppContext.getInstance().getRequestQueue().add(r);
        } else {
            populateOffers();
            ((HomeScreen) getContext()).mainPanel.setVisibility(View.GONE);

            offersContainer.setVisibility(View.VISIBLE);
            this.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onNativeAdsLoaded(List ads) {
        // The list is replaced rather than appended, and marked ready; the rows are built only if
        // a show has already been requested.
        nativeAds = ads;

        listReady = true;

        showPendingOffers();
    }
}
