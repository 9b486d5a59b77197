/*
 * Preference that shows an icon in its row's widget frame, taken from either a bitmap or a
 * drawable resource. Setters store the source and, once the row has been bound, rebuild the frame
 * right away. onBindView saves the row view and reapplies whichever source is set, with a resource
 * id above zero taking precedence over the bitmap.
 */
package fenrelia.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fenrelia.smartdrawer.R;

/**
 * A preference that shows an image in its widget frame
 */
public class ImagePreference extends Preference {
	Bitmap bitmap;
	/**
	 * The row view from the last bind; null until then, so the setters only store their value.
	 */
	View boundView;
	/**
	 * -1 means no resource is set, so the bitmap is used.
	 */
	int iconResId = -1;

	public ImagePreference(Context context) {
		super(context);
		init(context, null);
	}

	public ImagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ImagePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public ImagePreference(Context context, String key) {
		super(context);
		setKey(key);
		init(context, null);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The default-value attribute is read as a color, -1 when absent.
		return a.getColor(index, -1);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {

	}

	private void init(Context context, AttributeSet attr) {
		float density = getContext().getResources().getDisplayMetrics().density;
		
		TypedArray drawable = context.getTheme().obtainStyledAttributes( attr,  R.styleable.ImagePreference , 0, 0);
		
		// Only a preference built with attributes reads imageSrc, which defaults to the none
		// drawable and is converted to a 48dp bitmap.
		if (attr != null) {
			int src = drawable.getResourceId(R.styleable.ImagePreference_imageSrc, R.drawable.none);
			setIconBitmap(GeneralTools.drawableToBitmap(getContext().getResources().getDrawable(src), GeneralTools.dpToPx(48)));
		}
		drawable.recycle();
	}
	
	public void setIconBitmap(Bitmap bmp) {
		this.bitmap = bmp;
		
		if(boundView == null)
			return;
		
		ImageView imageView = new ImageView(getContext());
		
		LinearLayout layout = boundView.findViewById(android.R.id.widget_frame);
		if (layout == null)
			return;
		layout.setVisibility(View.VISIBLE);
		// Zero right padding lets the icon sit against the row's end edge.
		layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(), 0, layout.getPaddingBottom());

		int children = layout.getChildCount();
		// Clears earlier icons so that rebinding or changing the icon doesn't stack images.
		if (children > 0)
			layout.removeViews(0, children);

		// The icon is shown 32dp square, and the minimum width is dropped so the frame can shrink
		// to it.
		layout.addView(imageView, new LinearLayout.LayoutParams(GeneralTools.dpToPx(32), GeneralTools.dpToPx(32)));
		layout.setMinimumWidth(0);
		imageView.setImageBitmap(bmp);
	}
	
	public void setIconResource(int resId) {
		iconResId = resId;
		if(boundView == null)
			return;

		ImageView imageView = new ImageView(getContext());

		// Same frame rebuild as setIconBitmap, but the new image comes from a resource.
		LinearLayout layout = boundView.findViewById(android.R.id.widget_frame);
		if (layout == null)
			return;

		layout.setVisibility(View.VISIBLE);
		layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(), 0, layout.getPaddingBottom());

		int children = layout.getChildCount();
		if (children > 0)
			layout.removeViews(0, children);

		layout.addView(imageView, new LinearLayout.LayoutParams(GeneralTools.dpToPx(32), GeneralTools.dpToPx(32)));
		layout.setMinimumWidth(0);
		imageView.setImageResource(resId);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// Saved before the icon is applied, since both setters return early while it is null.
		boundView = view;

		if (iconResId > 0)
			setIconResource(iconResId);
		else
			setIconBitmap(bitmap);
	}

}
