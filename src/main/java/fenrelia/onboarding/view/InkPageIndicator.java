/*
 * Draws a ViewPager's pages as a row of dots and moves the highlight as the pager reports page
 * changes. setViewPager registers the view as the pager's listener and reads its current page;
 * onMeasure sizes the view to fit all dots and onDraw centres them in it. Without a pager or
 * adapter the count is zero, so the view measures to its padding alone and draws nothing.
 */
package fenrelia.onboarding.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page indicator for a ViewPager: one dot per page, centred in the view, the current page's dot
 * opaque and the others faded. It follows the pager given to setViewPager.
 */
public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Opaque white for the current page and half-transparent white for the rest.
     */
    private static final int SELECTED_COLOUR = 0xffffffff;
    private static final int UNSELECTED_COLOUR = 0x80ffffff;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotDiameter;
    private final float gap;
    private ViewPager viewPager;
    private int currentPage;

    public InkPageIndicator(Context context) {
        this(context, null);
    }

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes scale with screen density: at density 2 a dot is 16 px wide and a gap 24 px.
        float density = context.getResources().getDisplayMetrics().density;
        dotDiameter = 8 * density;
        gap = 12 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Read here because onPageSelected only reports later changes.
        currentPage = viewPager.getCurrentItem();
        // The page count sets the width, so the view is measured again.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pages = getPageCount();
        // At density 2 with three pages and no padding: 3 * 16 + 2 * 24 = 96 px wide and 16 px
        // high. Math.max keeps zero pages from subtracting a gap.
        int desiredWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + pages * dotDiameter + Math.max(0, pages - 1) * gap);
        int desiredHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + dotDiameter);
        // resolveSize lets an exact or at-most size from the parent override these.
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pages = getPageCount();
        if (pages == 0) {
            return;
        }
        float radius = dotDiameter / 2;
        float totalWidth = pages * dotDiameter + (pages - 1) * gap;
        // Spare width is split evenly on both sides; a view narrower than the dots gets a left
        // edge before its padding, so they overflow on both sides.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2;
        float centreY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int page = 0; page < pages; page++) {
            paint.setColor(page == currentPage ? SELECTED_COLOUR : UNSELECTED_COLOUR);
            // Centres step by diameter plus gap: in the 96 px example they sit at 8, 48 and 88 px.
            canvas.drawCircle(left + radius + page * (dotDiameter + gap), centreY, radius, paint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
