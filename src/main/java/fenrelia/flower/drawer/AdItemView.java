package fenrelia.flower.drawer;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenrelia.flower.AppConfig;
import fenrelia.flower.AppContext;
import fenrelia.flower.ThemeResources;
import fenrelia.flower.offers.Offer;
import fenrelia.flower.offers.OffersAdapter;

/**
 * One offer cell of the AdsPanel, laid out like a drawer icon: the app's icon from the offers
 * service and its label. A tap opens the offer, a long press hides it for good; a cell without an
 * offer keeps its place empty.
 */
public class AdItemView extends LinearLayout {
    final AdsPanel panel;
    public final ImageView icon;
    final TextView label;
    /** The adapter whose offer the cell shows, null while it shows none. */
    public OffersAdapter adapter;
    Offer offer;

    public AdItemView(AdsPanel panel, Context context) {
        super(context);
        this.panel = panel;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(0, panel.spacing, 0, panel.paddingBottom);
        icon = new ImageView(context);
        if (panel.iconHeight == 0) {
            panel.computeHeight();
        }
        addView(icon, new LayoutParams(panel.iconHeight, panel.iconHeight));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setMaxLines(2);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setTextSize(panel.textSize);
        label.setTextColor(ThemeResources.getThemeInteger(context, "icon_textcolor"));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new AdItemClickListener(this));
        setOnLongClickListener(new AdItemLongClickListener(this));
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
        if (offer == null) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        adapter = AppContext.getInstance().getOffersManager().getAdapter();
        label.setText(offer.label);
        panel.adProvider.load(AppConfig.getInstance().getResourceUrl("bestapp/thumb") + offer.packageName)
                .into(icon);
    }
}
