/*
 * Square color wheel with a draggable thumb. onSizeChanged builds the wheel for each size: it
 * gives every pixelSize block a hue from its angle and a saturation from its distance shaped by
 * gamma, spreads the blocks over a bitmap and masks that bitmap to a circle. Touches turn a point
 * back into hue and saturation in hsv and pass the color to the listener. onDraw places the thumb
 * by inverting the same mapping, and brightness stays 1 throughout.
 */
package fenrelia.colorPicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import fenrelia.library.GeneralTools;

@SuppressLint("ClickableViewAccessibility")
public class HSVColorWheel extends ImageView {
    /**
     * onTouchEvent reads this as a dp value; it is static, so all instances share it, and init
     * always sets 22.
     */
    private static int touchSlop;

    private final Context context;
    private ColorChangedListener listener;
    private Bitmap maskBitmap;
    /**
     * Space between the view's edges and the wheel.
     */
    private int padding;
    /**
     * Rows of the color pad.
     */
    private int rows;
    /**
     * Columns of the color pad.
     */
    private int columns;
    /**
     * Number of pixels per color block
     */
    private int pixelSize;
    private float maxRadius;
    private float wheelRadius;
    private float radius;
    private float feather;
    private Bitmap wheelBitmap;
    private int[] colors;
    private int[] pixels;
    private static final int borderWidth = 4;

    private int thumbRadius;
    private Paint paint = new Paint();
    /**
     * Selected color: hue in degrees 0..360, saturation 0..1, value fixed at 1.
     */
    float[] hsv = new float[]{0, 0, 1};
    private Point thumbPosition = new Point();
    private Rect bounds;
    // 1.0 for linear,
    // higher values for more and more non-linear, exponential relationship
    float gamma = 1.5f;

    public HSVColorWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HSVColorWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        final Resources resources = this.context.getResources();

        // Size of a color block, 2dp
        pixelSize = (int) (2 * resources.getDisplayMetrics().density);

        int thumbTouchRadiusDp = 22;
        int mDefaultBlurFlags = HSVColorPickerDialog.DEFAULT_FLAGS;
        touchSlop = 22;
        // thumbRadius is in pixels, and padding adds 2dp so a thumb centred on the wheel's rim
        // stays inside the view.
        thumbRadius = (int) (thumbTouchRadiusDp * resources.getDisplayMetrics().density);

        paint.setAntiAlias(true);
        paint.setDither(true);
        padding = thumbRadius + GeneralTools.dpToPx(2);

        setScaleType(ScaleType.CENTER);

    }


    /**
     * Set a ColorChangedListener to get notified when the color selected by
     * the user has changed.
     */
    public void setOnColorChangedListener(ColorChangedListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        double alpha = hsv[0] / 180f * (float) Math.PI;
        // pow with 1/gamma undoes the touch handler's saturation curve, e.g. saturation 0.354
        // (0.5^1.5) puts the thumb halfway to the rim. Hue 0 places it left of centre and hue 90
        // above it.
        thumbPosition.x = bounds.left + (int) (radius * (-Math.cos(alpha) * Math.pow(hsv[1], 1 / gamma) + 1));

        thumbPosition.y = bounds.top + (int) (radius * (-Math.sin(alpha) * Math.pow(hsv[1], 1 / gamma) + 1));


        int realHsv = Color.HSVToColor(hsv);

        // Draws a blurred shadow 2dp lower, then a white disc, then the color disc smaller by
        // borderWidth dp, leaving a white ring; the shadow layer is reset before the last disc.
        paint.setColor((GeneralTools.withAlpha(0.2f, Color.BLACK)));
        paint.setMaskFilter(new BlurMaskFilter(GeneralTools.dpToPx(4), BlurMaskFilter.Blur.NORMAL));
        canvas.drawCircle(thumbPosition.x, thumbPosition.y + GeneralTools.dpToPx(2), thumbRadius, paint);

        paint.setColor(0xffffffff);
        paint.setMaskFilter(null);
        canvas.drawCircle(thumbPosition.x, thumbPosition.y, thumbRadius, paint);
        paint.setColor(realHsv);


        paint.setShadowLayer(0, 0, 0, 0);
        canvas.drawCircle(thumbPosition.x, thumbPosition.y, thumbRadius - GeneralTools.dpToPx(borderWidth), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the smaller given size for both sides, which keeps rows equal to columns in
        // onSizeChanged.
        int d = Math.min(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(d, d);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new Rect(padding, padding, w - padding, h - padding);

        // The bitmaps cover only the area inside padding, and ScaleType.CENTER from init centres
        // them in the view.
        wheelBitmap = Bitmap.createBitmap(w - padding * 2, h - padding * 2, Bitmap.Config.ARGB_8888);
        maskBitmap = Bitmap.createBitmap(w - padding * 2, h - padding * 2, Bitmap.Config.ALPHA_8);
        Canvas maskCanvas = new Canvas(maskBitmap);
        Paint maskpaint = new Paint(0xffffffff);
        maskpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The opaque mask gets a cleared circle, so after the DST_OUT draw below only the wheel's
        // disc remains and the corners turn transparent.
        maskCanvas.drawColor(0xff000000);
        maskCanvas.drawCircle(maskBitmap.getWidth() / 2, maskBitmap.getHeight() / 2, maskBitmap.getWidth() / 2, maskpaint);
        maskCanvas.save();

        radius = Math.min(bounds.width(), bounds.height()) / 2;

        // Blocks per side; leftover edge pixels reuse the last block through the clamps in the
        // copy loop.
        columns = bounds.width() / pixelSize;
        rows = bounds.height() / pixelSize;
        maxRadius = Math.min(columns, rows) / 2;
        // wheelRadius equals maxRadius, so blocks inside the circle are fully opaque; the blocks
        // outside fall under the mask.
        wheelRadius = maxRadius;
        feather = maxRadius - wheelRadius;
        colors = new int[columns * rows];
        pixels = new int[bounds.width() * bounds.height()];

        int dx = -(int) maxRadius;
        int dy = dx;
        int k;
        double dist;
        float angle;
        int a;
        // fraction shrinks distances, so a block at maxRadius gets saturation (0.9)^1.5 ≈ 0.85
        // rather than 1.
        float fraction = 0.9f;
        float[] hsv = new float[]{0, 0, 1};
        int index;
        for (index = 0; index < colors.length; index++) {
            // Each run of columns entries shares one dx while dy steps up from -maxRadius, so dx
            // is the outer offset of the fill.
            if (index % columns == 0) {
                dx++;
                dy = -(int) maxRadius;
            } else
                dy++;
            dist = Math.sqrt(dx * dx + dy * dy) * fraction;

            // atan2 gives -180..180, which the shift moves to 0..360 for the hue.
            angle = (float) (Math.atan2(dx, dy) / Math.PI * 180f) + 180f;
            hsv[0] = angle;

            hsv[1] = (float) Math.pow(dist / wheelRadius, gamma);
            if (dist <= wheelRadius) {
                a = 0xff;
            } else
                a = 0xff - (int) ((dist - wheelRadius) / feather * 0xff);
            colors[index] = Color.HSVToColor(a, hsv);
        }

        k = bounds.width();
        dx = k;
        dy = bounds.height();
        for (int x = 0; x < dx; x++) {
            k = x / pixelSize;
            if (k >= columns)
                k = columns - 1;
            for (int y = 0; y < dy; y++) {
                index = y / pixelSize;
                if (index >= rows)
                    index = rows - 1;
                // The pixel array is written x-major, but setPixels reads it row-major with stride
                // dx, which in the square view transposes the image. dy thus ends up as the
                // horizontal offset and dx as the vertical one, so atan2(dx, dy) matches the angle
                // convention of the touch handler and onDraw.
                pixels[x * dy + y] = colors[k * rows + index];
            }
        }
        wheelBitmap.setPixels(pixels, 0, dx, 0, 0, dx, dy);
        invalidate();
        Canvas canvas = new Canvas(wheelBitmap);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        canvas.save();
        invalidate();
        setImageBitmap(wheelBitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Offsets from the wheel's centre, which lies at radius plus padding (thumbRadius
                // plus 2dp) on both axes.
                float x = event.getX() - (radius + thumbRadius + GeneralTools.dpToPx(2));
                float y = event.getY() - (radius + thumbRadius + GeneralTools.dpToPx(2));
                double dist = Math.sqrt(x * x + y * y);
                // A press more than radius plus half of touchSlop dp from the centre returns
                // false, so the view gets no further events from that gesture; nearer presses fall
                // through to the move handling.
                if (dist > radius + GeneralTools.dpToPx(touchSlop) / 2)
                    return false;
            case MotionEvent.ACTION_MOVE: {
                // hsv changes only while a listener is set, but the view is still invalidated.
                if (listener != null) {
                    int x_ = (int) event.getX();
                    int y_ = (int) event.getY();
                    x_ = (int) (x_ - (radius + thumbRadius + GeneralTools.dpToPx(2)));
                    y_ = (int) (y_ - (radius + thumbRadius + GeneralTools.dpToPx(2)));

                    double distance = Math.sqrt(x_ * x_ + y_ * y_);
                    // Same angle convention as the wheel: hue 0 lies left of centre.
                    hsv[0] = (float) (Math.atan2(y_, x_) / Math.PI * 180f) + 180f;
                    // Distance is clamped to the radius before gamma is applied, e.g. half the
                    // radius gives 0.5^1.5 ≈ 0.354. Within 8dp of the centre, saturation snaps to
                    // 0, giving white.
                    hsv[1] = (float) Math.pow(Math.max(0, Math.min(1, (float) (distance / (radius)))), gamma);
                    if (distance < GeneralTools.dpToPx(8))
                        hsv[1] = 0;
                    listener.onColorChanged(Color.HSVToColor(hsv));

                }
                invalidate();
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }
}
