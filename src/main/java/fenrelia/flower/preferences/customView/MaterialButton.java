/*
 * Builds a button-like layout whose background is a rounded, inset fill in one color, with a
 * darker variant shown while pressed. The constructor reads the color from styled attributes and
 * builds the state list through createStateDrawable, which calls createBackground once per state.
 * setColor2 repeats that last step for a new color. On Lollipop and later the view also gets a 2dp
 * elevation whose shadow follows the padded bounds.
 */
package fenrelia.flower.preferences.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

/**
 * Button whose background is a rounded, inset fill in a single color, darkened while pressed. The
 * color comes from the buttonColor attribute.
 */
public class MaterialButton extends RelativeLayout {

    /**
     * Current fill color; 0, which is fully transparent, when the attribute is absent.
     */
    int color;

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes( attrs, R.styleable.MaterialButton , 0, 0);

        try {
            color = a.getColor(R.styleable.MaterialButton_buttonColor, 0);
        } finally {
            a.recycle();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(GeneralTools.dpToPx(2));
            setOutlineProvider(ViewOutlineProvider.PADDED_BOUNDS);
        }
        // The background is built only after the color is read, so both the pressed and the normal
        // layer derive from it.
        setBackgroundDrawable(createStateDrawable(color));
    }

    public Drawable createBackground (int color) {
            // Eight values, an x and a y radius for each of the four corners, all 2dp.
            float[] radii =
                    {GeneralTools.dpToPx(2), GeneralTools.dpToPx(2),
                    GeneralTools.dpToPx(2), GeneralTools.dpToPx(2),
                    GeneralTools.dpToPx(2), GeneralTools.dpToPx(2),
                    GeneralTools.dpToPx(2), GeneralTools.dpToPx(2)};

            RoundRectShape r = new RoundRectShape(radii, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(r);
            shapeDrawable.getPaint().setColor(color);
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            // The fill is inset 8dp left and right and 4dp top and bottom, so the visible shape is
            // smaller than the view and leaves room around it.
            return new InsetDrawable(shapeDrawable, GeneralTools.dpToPx(8), GeneralTools.dpToPx(4), GeneralTools.dpToPx(8), GeneralTools.dpToPx(4));

    }

    public StateListDrawable createStateDrawable(int color) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The old layer fades out over 150 ms when the state changes.
        stateListDrawable.setExitFadeDuration(150);

        // Each channel is scaled to 90% and truncated, e.g. red 200 becomes 180; alpha is carried
        // over unchanged.
        int r = (int) Math.min(Color.red(color) * 0.9f, 255);
        int g = (int) Math.min(Color.green(color) * 0.9f, 255);
        int b =  (int) Math.min(Color.blue(color) * 0.9f, 255);
        int darkenColor = Color.argb(Color.alpha(color), r, g, b);

        // The pressed entry is added before the empty state set, because a StateListDrawable uses
        // the first entry that matches and the empty set matches every state.
        stateListDrawable.addState(new int [] {android.R.attr.state_pressed}, createBackground(darkenColor));
        stateListDrawable.addState(new int [] {}, createBackground(color));
        return stateListDrawable;
    }

    public void setColor2(int newColor) {
        color = newColor;
        setBackgroundDrawable(createStateDrawable(color));
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
    }
}
