/*
 * Horizontal alpha slider drawn into its own bitmap. redraw paints a checkerboard under a gradient
 * that runs from fully transparent to opaque in the given color, then uses a mask bitmap to cut
 * away everything except a thin track and the thumb's ring. The thumb placement and the touch
 * mapping use the same inset, half of thumbSize plus strokeWidth, at each end, so alpha 0 and 1
 * sit at the track's two ends. Touches and setHueAndAlpha both update alpha, notify the listener
 * and redraw.
 */
package fenrelia.colorPicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import fenrelia.library.GeneralTools;
import net.margaritov.preference.colorpicker.AlphaPatternDrawable;

public class HSVAlphaSlider extends ImageView {

    /**
     * Used as a packed color: redraw makes it the gradient's opaque end.
     */
    int hue;
    /**
     * Slider position from 0 to 1.
     */
    float alpha;


    private AlphaChangeListener listener;

    private Bitmap maskBitmap;
    private Bitmap gradientBitmap;
    int thumbSize = GeneralTools.dpToPx(16);
    int strokeWidth = GeneralTools.dpToPx(4);

    public HSVAlphaSlider(final Context context, AttributeSet attrs) {
        super(context, attrs);
        int mBlurFlags = HSVColorPickerDialog.DEFAULT_FLAGS;
    }

    public HSVAlphaSlider(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void redraw() {
        // The bitmaps exist only after onSizeChanged, so calls made before layout just keep the
        // values.
        if (gradientBitmap == null)
            return;
        Canvas gradientCanvas = new Canvas(gradientBitmap);

        Paint gradientPaint = new Paint();

        int endColor = hue;
        int startColor = GeneralTools.withAlpha(0.0f, endColor);
        gradientPaint.setShader(new LinearGradient(
                (thumbSize + strokeWidth) / 2, 0,
                getWidth() - (thumbSize + strokeWidth) / 2, 0, startColor,
                endColor, Shader.TileMode.CLAMP));
        // CLEAR wipes the previous frame before the checkerboard and gradient are drawn again.
        gradientCanvas.drawColor(0xffffffff, PorterDuff.Mode.CLEAR);
        AlphaPatternDrawable checkerBackDrawable = new AlphaPatternDrawable(GeneralTools.dpToPx(4));
        checkerBackDrawable.setBounds(0, 0, gradientCanvas.getWidth(), gradientCanvas.getHeight());
        checkerBackDrawable.draw(gradientCanvas);
        gradientCanvas.drawRect(0, 0, gradientBitmap.getWidth(), gradientBitmap.getHeight(), gradientPaint);

        Canvas maskCanvas = new Canvas(maskBitmap);
        // The mask starts fully opaque; only the areas cleared to alpha 0 afterwards survive the
        // DST_OUT step.
        maskCanvas.drawColor(0xff000000);

        Paint clearPaint = new Paint();
        clearPaint.setDither(true);
        clearPaint.setAntiAlias(true);
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeWidth(strokeWidth);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Clearing a stroke along the centre line keeps the track. The filled circle then covers
        // the thumb's interior again, and the cleared circle outline keeps only the thumb's
        // border.
        maskCanvas.drawLine((thumbSize + strokeWidth) / 2, maskCanvas.getHeight() / 2, maskCanvas.getWidth() - (thumbSize + strokeWidth) / 2, maskCanvas.getHeight() / 2, clearPaint);
        // Maps alpha onto the inset track. E.g. with an inset of 10 px and a width of 220 px,
        // alpha 0.5 gives 0.5*200+10 = 110.
        float x = alpha * (maskCanvas.getWidth() - (thumbSize + strokeWidth) / 2 * 2) + (thumbSize + strokeWidth) / 2;

        gradientPaint.setColor(0xffffffff);
        gradientPaint.setShader(null);
        maskCanvas.drawCircle(x, getHeight() / 2, (thumbSize) / 2, gradientPaint);
        maskCanvas.drawCircle(x, getHeight() / 2, (thumbSize) / 2, clearPaint);
        Paint checkerPaint = new Paint();
        checkerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // DST_OUT removes gradient pixels wherever the mask is opaque.
        gradientCanvas.drawBitmap(maskBitmap, 0, 0, checkerPaint);
        invalidate();
    }

    public void setHueAndAlpha(int hue, float alpha) {
        this.hue = hue;
        this.alpha = alpha;
        // The listener is notified for programmatic changes too.
        if (listener != null)
            listener.onAlphaChanged(alpha);
        redraw();
    }

    public void setOnChangeListener(AlphaChangeListener onAlphaChangeListener) {
        this.listener = onAlphaChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap rejects a zero size, so a collapsed view still gets 1x1 bitmaps.
        w = Math.max(1, w);
        h = Math.max(1, h);
        gradientBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // ALPHA_8 is enough because only the mask's alpha is used.
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
        redraw();
        setImageBitmap(gradientBitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                break;
            // Other actions go to ImageView, so only down and move events drive the slider.
            default:
                return super.onTouchEvent(event);
        }
        float x = event.getX();
        // Clamping x to the track keeps alpha within 0..1. With the same numbers, x = 60 gives
        // (60-10)/200 = 0.25.
        x = Math.max((thumbSize + strokeWidth) / 2, Math.min(gradientBitmap.getWidth() - (thumbSize + strokeWidth) / 2, x));
        float alpha = (x - (thumbSize + strokeWidth) / 2) / (gradientBitmap.getWidth() - (thumbSize + strokeWidth) / 2 - (thumbSize + strokeWidth) / 2);
        // An unchanged value skips the listener and the redraw but still consumes the event.
        if (this.alpha == alpha)
            return true;
        this.alpha = alpha;
        if (listener != null)
            listener.onAlphaChanged(alpha);

        redraw();
        setImageBitmap(gradientBitmap);
        invalidate();
        return true;
    }
}
