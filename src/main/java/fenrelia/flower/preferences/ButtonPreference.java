/*
 * Builds a settings row from a layout holding an icon, a title and a badge image, filled from XML
 * attributes read in the two-argument constructor. setUpViews does all the view work: it inflates
 * the row into this layout, applies title, icon, bold style, badge and background, and creates the
 * Scroller that setPressed drives. The badge methods and setSelected change the row afterwards,
 * and the badge methods act only on rows flagged as pro-only.
 */
package fenrelia.flower.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import fenrelia.flower.RemoteConfig;
import fenrelia.flower.StyleableIds;
import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

/*
Button Preference
 */
public class ButtonPreference extends RelativeLayout {

    private boolean boldTitle = false;
    Drawable icon;
    private String title;
    private TextView titleView;
    /**
     * True only when the attribute asks for it and, outside the layout preview, the build is not a
     * pro build; it gates the badge, the tag and both badge methods.
     */
    private boolean onlyPro;
    private Paint paint = new Paint();
    /**
     * Created at the end of setUpViews; its position is only started and read in setPressed.
     */
    private Scroller scroller;

    public ButtonPreference(Context ctx, AttributeSet set) {
        super(ctx, set);

        // Attributes are read before setUpViews runs, because setUpViews copies title, icon,
        // boldTitle and onlyPro into the inflated views.
        TypedArray array = ctx.getTheme().obtainStyledAttributes(set, StyleableIds.idsPrimary, 0, 0);
        try {
            icon = array.getDrawable(1);
            title = array.getString(4);
            boldTitle = array.getBoolean(0, false);
            // In the layout preview the flag comes straight from the attribute, so the preview
            // does not consult RemoteConfig.
            if (isInEditMode())
                onlyPro = array.getBoolean(2, false);
            else
                onlyPro = array.getBoolean(2, false) && !RemoteConfig.isProBuild();
        } finally {
            // Recycling in finally returns the array even when one of the reads throws.
            array.recycle();
        }

        setUpViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ButtonPreference(Context ctx, AttributeSet set, int defStyle) {
        // This constructor reads no attributes, so title, icon, boldTitle and onlyPro keep their
        // field defaults when setUpViews runs.
        super(ctx, set, defStyle);

        setUpViews();
    }

    private void setUpViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this layout, so the
        // findViewById calls below search this view.
        inflater.inflate(R.layout.preferenceview, this);

        titleView = findViewById(R.id.text);
        ImageView iconView = findViewById(R.id.icon);

        titleView.setText(title);
        iconView.setImageDrawable(icon);

        if (onlyPro) {
            findViewById(R.id.onlypro).setVisibility(VISIBLE);
            // The tag marks rows that show the pro-only badge.
            setTag("prolabel_prolabel");
        }

        if (boldTitle) {
            // The span covers every character of the title, from 0 to its length, and replaces the
            // plain text set just above.
            SpannableString spanString = new SpannableString(title);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), 0);
            titleView.setText(spanString);
        }

        // From Lollipop on, the theme's selectableItemBackground is used; older versions fall back
        // to the app's own list selector.
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            int[] attr = new int[]{
                    android.R.attr.selectableItemBackground
            };
            TypedArray ta = getContext().obtainStyledAttributes(attr);
            Drawable drawable = ta.getDrawable(0);
            ta.recycle();
            setBackgroundDrawable(drawable);
        } else {
            setBackgroundResource(R.drawable.menu_list_selector);
        }

        setFocusable(true);
        scroller = new Scroller(getContext(), new LinearInterpolator());
    }

    void showNewBadge() {
        if (onlyPro) {
            ImageView badge = findViewById(R.id.onlypro);
            // Returns quietly when the inflated layout has no badge view.
            if (badge == null) return;
            badge.setVisibility(VISIBLE);
            badge.setImageResource(R.drawable.emb_new_preference);
        }
    }

    void showOnlyProBadge() {
        if (onlyPro) {
            ImageView badge = findViewById(R.id.onlypro);
            if (badge == null) return;
            badge.setVisibility(VISIBLE);
            badge.setImageResource(R.drawable.emb_onlypro);
        }
    }

    public void setIcon(int id) {
        ((ImageView) findViewById(R.id.icon)).setImageResource(id);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent mEvent) {
        return super.onTouchEvent(mEvent);
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setPressed(boolean active) {

        if (active) {
            // Pressing scrolls from 0 to 100 over 500 ms, so after 250 ms getCurrX is 50;
            // releasing then starts a 250 ms scroll from 50 by -50 back to an x of 0.
            scroller.startScroll(0, 0, 100, 100, 500);
            invalidate();
        } else {
            int currentX = scroller.getCurrX();
            int currentY = scroller.getCurrX();
            // A redraw is requested only when the previous scroll had already finished, since a
            // running scroll has already had one requested.
            boolean needAnimation = scroller.isFinished();
            scroller.startScroll(currentX, currentY, -currentX, 100 - currentY, 250);
            if (needAnimation)
                invalidate();
        }
        super.setPressed(active);
    }

    @Override
    public void setSelected(boolean active) {
        // On screens that are not large, selection is always forced off whatever is passed; on
        // large screens the background also swaps between the pressed colour and the list
        // selector.
        if (!getResources().getBoolean(R.bool.is_large_screen)) {
            super.setSelected(false);
        } else {
            setBackgroundResource(active ? R.color.button_pressed_transparent : R.drawable.menu_list_selector);
            super.setSelected(active);
        }
    }
}
