/*
 * Shows a row of offers from the shared OffersManager adapter inside a vertical panel that scrolls
 * its own content to reveal or hide it. init inflates the layout and wires the adchoice and hider
 * buttons, but only outside edit mode and when offers are available. loadOffers fills or recycles
 * one AdItemView per grid column and then calls showAt, which makes the panel visible only while
 * it is enabled and has ads. Once a drag passes the touch slop, the panel intercepts the gesture,
 * and touches below its scrolled top edge are forwarded to the home screen's grid view.
 */
package fenrelia.flower.drawer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenrelia.flower.AppContext;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.ThemeResources;
import fenrelia.flower.offers.Offer;
import fenrelia.flower.offers.OffersAdapter;
import fenrelia.flower.offers.OffersManager;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

public class AdsPanel extends LinearLayout {
    private OffersManager offersManager;
    /**
     * Starting value only; loadOffers overwrites it with the grid's column count.
     */
    int maxItems = 3;
    com.squareup.picasso.Picasso adProvider;
    private LinearLayout content;
    private OffersAdapter adapter;
    Drawable background;

    /**
     * paddingTop, iconHeight, spacing and textSize feed computeHeight; iconHeight and textSize are
     * set there, not in the constructors.
     */
    int paddingTop;
    int paddingBottom;
    int iconHeight;
    int spacing;
    float textSize;

    private int touchSlop;
    /**
     * Raw screen Y of the last ACTION_DOWN, compared against later events to detect a drag.
     */
    float touchDownY;
    /**
     * Decided on each ACTION_DOWN and kept for the rest of the gesture, so move and up events
     * follow the same routing.
     */
    boolean touchInside=false;
    long lastTimestamp=0;

    private boolean enabled = true;
    private boolean hasAds = false;
    private boolean pending=false;
    private boolean initialized=false;

    /**
     * Each constructor sets the same dp-based padding and spacing before init, because init
     * indirectly relies on these being in place.
     */
    public AdsPanel(Context context) {
        super(context);

        paddingTop = GeneralTools.dpToPx(8);
        paddingBottom = GeneralTools.dpToPx(8);
        spacing = GeneralTools.dpToPx(4);

        init();
    }

    public AdsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        paddingTop = GeneralTools.dpToPx(8);
        paddingBottom = GeneralTools.dpToPx(8);
        spacing = GeneralTools.dpToPx(4);

        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AdsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paddingTop = GeneralTools.dpToPx(8);
        paddingBottom = GeneralTools.dpToPx(8);
        spacing = GeneralTools.dpToPx(4);

        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdsPanel(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        paddingTop = GeneralTools.dpToPx(8);
        paddingBottom = GeneralTools.dpToPx(8);
        spacing = GeneralTools.dpToPx(4);

        init();
    }

    private void init() {
        // On this early return offersManager, adapter and content stay null; refreshTheme and
        // loadOffers guard against that.
        if (isInEditMode() || !OffersManager.isAvailable())
            return;

        offersManager = AppContext.getInstance().getOffersManager();
        adapter = offersManager.getAdapter();
        adProvider = offersManager.getAdProvider();

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // Must run before any findViewById call, since the child views only exist after inflation.
        inflate(getContext(), R.layout.ads_panel, this);

        // Setup gui
        final ImageView imageView = findViewById(R.id.adchoice);
        content = findViewById(R.id.content);

        setOrientation(VERTICAL);

        final int hPadding = GeneralTools.dpToPx(8);
        // Replaces only the horizontal padding with 8dp and keeps whatever top and bottom padding
        // the view already has.
        setPadding(hPadding, getPaddingTop(), hPadding, getPaddingBottom());

        imageView.setOnClickListener(new AdChoiceClickListener(this));
        findViewById(R.id.hider).setOnClickListener(new HideClickListener(this));

        // In that package the hider shows no image and ignores clicks.
        if (getContext().getPackageName().equals("fenrelia.flowerpro")) {
            ((ImageView) findViewById(R.id.hider)).setImageBitmap(null);
            findViewById(R.id.hider).setClickable(false);
        }
        if (getResources().getBoolean(R.bool.hideProFeatures)) {
            findViewById(R.id.hider).setVisibility(GONE);
        }

        refreshTheme();
        hide();

        hide();

        initialized=true;
    }

    /**
     * If init returned early, title is null and nothing is themed. Clearing content makes the next
     * loadOffers create fresh AdItemViews with the new colours.
     */
    public final void refreshTheme() {
        TextView title = findViewById(R.id.title);
        if (title != null) {
            ImageView imageView = findViewById(R.id.adchoice);
            ImageView hider = findViewById(R.id.hider);
            View separator = findViewById(R.id.separator);
            final int textColor = ThemeResources.getThemeInteger(getContext(), "drawer_titlecolor");

            title.setTypeface(AppContext.systemTypeface);
            title.setTextColor(textColor);

            imageView.setColorFilter(textColor);
            hider.setColorFilter(textColor);
            separator.setBackgroundColor(GeneralTools.withAlpha(0.2f, textColor));

            if (content != null)
                content.removeAllViews();
        }
    }

    /**
     * y is clamped to at most 0, so the content can only be pushed down: showAt(-40) shifts it 40
     * px down, while showAt(30) behaves like showAt(0).
     */
    protected final void showAt(int y) {
        if (!OffersManager.isAvailable() || !hasAds || !enabled) {
            hide();
            return;
        }

        if (getVisibility() != VISIBLE)
            setVisibility(VISIBLE);

        scrollTo(0, Math.min(0, y));
    }

    /**
     * A null keyword or unavailable offers returns without touching any state. The context must be
     * a HomeScreen and the parent a DrawerGridCoordinator, or the casts throw.
     */
    public final void loadOffers(String keyword) {
        if (keyword == null || !OffersManager.isAvailable())
            return;

        if (AppContext.getInstance().getOffersManager().needsRefresh()) {
            AppContext.getInstance().getOffersManager().refresh();
        }

        // One slot per grid column, so a 4-column grid requests and lays out 4 offers.
        maxItems = ((HomeScreen) getContext()).gridCoordinator.gridView.getNumColumns();
        ((DrawerGridCoordinator) getParent()).setAdsVisible(true);

        if (adapter != null) {

            adapter.load(keyword, maxItems);
            hasAds = !adapter.isEmpty();

            // The slots are still filled with null offers below; the final showAt(0) hides the
            // panel again because hasAds is false.
            if (!hasAds)
                hide();

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            // A slot past the adapter's count gets a null offer. A reused view is released from
            // its previous adapter before it receives a new offer.
            for (int i = 0; i < maxItems; i++) {
                Offer offer = null;
                if (i < adapter.getCount()) {
                    offer = (Offer) adapter.getItem(i);
                }

                AdItemView adItemView = (AdItemView) content.getChildAt(i);
                if (adItemView == null) {
                    adItemView = new AdItemView(this, getContext());
                    adItemView.setOffer(offer);
                    content.addView(adItemView, params);
                } else {
                    if (adItemView.adapter != null)
                        adItemView.adapter.release(adItemView);
                    adItemView.setVisibility(VISIBLE);
                    adItemView.setOffer(offer);
                    adItemView.setLayoutParams(params);
                }
            }
            // Extra children left over from an earlier, wider grid are hidden rather than removed,
            // so they can be reused later.
            for (int i = maxItems; i < content.getChildCount(); i++) {
                content.getChildAt(i).setVisibility(GONE);
            }

            showAt(0);
        }
    }

    /**
     * On newer APIs the panel fades and slides down by its height over 500 ms, and HideRunnable
     * runs after 1000 ms. On older APIs it hides at once and tells the coordinator directly.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void hideAnimated() {
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            animate()
                    .alpha(0f)
                    .translationYBy(getHeight())
                    .setDuration(500)
                    .start();
            postDelayed(new HideRunnable(this), 1000);
        } else {
            hide();
            if (getParent() != null)
                if (getParent() instanceof DrawerGridCoordinator) {
                    DrawerGridCoordinator coordinator = (DrawerGridCoordinator) getParent();
                    coordinator.setAdsVisible(false);

                }
        }
    }

    /**
     * Only blocks later showAt calls; a panel that is already showing stays visible.
     */
    public final void disable() {
        enabled = false;
    }

    public final void enable() {
        enabled = true;
    }

    /**
     * Scrolling by the full height moves the content up out of view, so showAt has to scroll it
     * back.
     */
    public final void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }

        scrollTo(0, getHeight());
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The scale comes from the iconSize percentage preference. For example, 100 gives scale 1.0,
     * so at font scale 1 textSize is 13 and the height is 8dp plus dp(35.1), the icon size, 4dp
     * and dp(64.5).
     */
    final int computeHeight() {
        float scale = PrefsHelper.getIntPref(getContext(), "iconSize", getContext().getResources().getInteger(R.integer.scale)) / 100f;
        textSize = (int) ((13 * (scale + 1) / 2) * Settings.System.getFloat(getContext().getContentResolver(), Settings.System.FONT_SCALE, 1.0f));

        iconHeight = (int) (scale * getContext().getResources().getDimension(android.R.dimen.app_icon_size));

        return paddingTop + GeneralTools.dpToPx(textSize*2.7f) + iconHeight + spacing + GeneralTools.dpToPx(61f + 3.5f);
    }

    /**
     * A down event is only recorded and is never intercepted. Once the vertical movement exceeds
     * touchSlop, a copied DOWN is passed to onTouchEvent so touchInside gets decided, and the rest
     * of the gesture is intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = event.getRawY();
            return false;
        } else if (Math.abs(touchDownY-event.getRawY())>touchSlop){
            MotionEvent e = MotionEvent.obtain(event);
            e.setAction(MotionEvent.ACTION_DOWN);
            onTouchEvent(e);
            e.recycle();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // -getScrollY() is the offset at which the shifted content begins, so a touch beyond
            // that offset counts as inside.
            if (event.getY() > -getScrollY()) {
                touchInside = true;
                new StringBuilder("Touched under the appgrid ").append(event.getY()).append("/").append(-getScrollY());
            } else
                touchInside = false;
        }
        if (touchInside) {
            // X is forced to -1 before the event is handed to the grid view, and the event is then
            // consumed here.
            event.setLocation(-1, event.getY());

            ((HomeScreen) getContext()).gridCoordinator.gridView.dispatchTouchEvent(event);

            return true;
        }

        return false;
    }

}
