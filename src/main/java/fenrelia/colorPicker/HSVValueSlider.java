package fenrelia.colorPicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import fenrelia.library.GeneralTools;

/**
 * Slider that lets the user pick the value (brightness) of an HSV color.
 */
public class HSVValueSlider extends ImageView {

    int thumbSize= GeneralTools.dpToPx(16f);
    int strokeWidth= GeneralTools.dpToPx(4f);
    float[] hsv = {0, 0, 1};
    private Bitmap maskBitmap;
    private Bitmap gradientBitmap;

    private ColorChangedListener colorListener;

    public HSVValueSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HSVValueSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        int flags = HSVColorPickerDialog.DEFAULT_FLAGS;
    }

    /**
     * Redraws gradientBitmap in place: a gradient of the current hue and saturation, with
     * everything but the track and thumb masked out. Does nothing until onSizeChanged has created
     * the bitmaps.
     */
    private void render() {

        if (gradientBitmap == null)
            return;

        float[] tmpHSV = new float[3];
        tmpHSV[0] = hsv[0];
        tmpHSV[1] = hsv[1];
        tmpHSV[2] = 1f;
        Canvas gradientCanvas = new Canvas(gradientBitmap);
        Paint gradientPaint = new Paint();
        // The gradient runs from value 0 to 0.9, not to 1.
        tmpHSV[2] = 0;
        int color1 = Color.HSVToColor(tmpHSV);
        tmpHSV[2] = .9f;
        int color2 = Color.HSVToColor(tmpHSV);
        // Insets both ends of the track so the thumb stays inside the view. This is integer
        // division, e.g. (48 + 12) / 2 = 30 px.
        float hMargin = (thumbSize + strokeWidth)/2;
        gradientPaint.setShader(new LinearGradient(hMargin, 0, getWidth()-hMargin, 0, color1, color2, Shader.TileMode.CLAMP));
        gradientCanvas.drawRect(0, 0, gradientBitmap.getWidth(), gradientBitmap.getHeight(), gradientPaint);

        // The mask starts fully opaque, which hides everything. Areas drawn with clearPaint are cleared,
        // so the gradient shows through them.
        Canvas maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawColor(Color.BLACK);
        Paint clearPaint = new Paint();
        clearPaint.setDither(true);
        clearPaint.setAntiAlias(true);
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeWidth(strokeWidth);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


        maskCanvas.drawLine(hMargin,maskCanvas.getHeight()/2,maskCanvas.getWidth()-hMargin, maskCanvas.getHeight()/2, clearPaint);

        // Maps value 0..1 onto the track, e.g. 0.5 * (200 - 2 * 30) + 30 = 100 px on a 200 px
        // view.
        float valueLocation = (hsv[2]);
        valueLocation = valueLocation * (maskCanvas.getWidth()-2*hMargin) + hMargin;

        // Filling with gradientPaint makes the thumb interior opaque in the mask again. The clearPaint stroke then
        // clears only its ring.
        maskCanvas.drawCircle(valueLocation, getHeight()/2, thumbSize/2, gradientPaint);
        maskCanvas.drawCircle(valueLocation, getHeight()/2, thumbSize/2, clearPaint);

        Paint maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        gradientCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);

        invalidate();
    }

    /**
     * Allows to change the preview color
     * @param argb a color
     * @param keepValue if true, the current value is kept and only hue and saturation change
     */
    public void setColor(int argb, boolean keepValue) {
        // Saved because colorToHSV overwrites all three components, value included.
        float value = hsv[2];
        Color.colorToHSV(argb, hsv);
        if (keepValue)
            hsv[2] = value;

        // The listener is called on every call, even if the color did not change, and before the
        // bitmap is redrawn.
        if (colorListener != null)
            colorListener.onColorChanged(Color.HSVToColor(hsv));

        render();
    }

    /**
     * Adds a listener that will be notified of color changes
     * @param listener The listener. It will be notified every time the displayed color changes.
     */
    public void setColorListener(ColorChangedListener listener) {
        colorListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Bitmap.createBitmap rejects zero sizes, so each side is kept at least 1 px.
        w = Math.max(1,w);
        h = Math.max(1,h);

        gradientBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
        render();
        setImageBitmap(gradientBitmap);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float hMargin = (thumbSize + strokeWidth)/2;
                // Clamps the touch to the track, then scales it to 0..1; with the numbers above, x
                // = 100 gives 0.5.
                float x = Math.max(hMargin, Math.min(gradientBitmap.getWidth()-hMargin, event.getX()));

                float newValue = (x-hMargin)/ (gradientBitmap.getWidth() - 2f*hMargin);
                // Skips notifying and redrawing when the value is unchanged.
                if (hsv[2] != newValue) {
                    hsv[2] = newValue;

                    if (colorListener != null)
                        colorListener.onColorChanged(Color.HSVToColor(hsv));

                    render();
                    setImageBitmap(gradientBitmap);

                    invalidate();
                }
                // Consumes down and move so that later move events keep arriving.
                return true;
        }
        return super.onTouchEvent(event);
    }
}
