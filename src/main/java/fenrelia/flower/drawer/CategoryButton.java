/*
 * Draws one entry of the category list: a themed selector background, an icon and, when the
 * ShowLabels preference is "true", a short uppercase label under the icon. The icon comes from a
 * stored cat_<category> bitmap file if there is one, otherwise from the theme (at a raised density
 * on large screens), and finally from the theme's cat_folder drawable. onMeasure sets the icon
 * bounds, iconSize and labelVisible, and onDraw reads them, so drawing relies on a measure pass
 * having run first. A click stores the category in LauncherState, sets the title and shows that
 * category in the drawer, while the Enter key stores it and asks the parent CategoryList to sync
 * its selection.
 */
package fenrelia.flower.drawer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import fenrelia.flower.HomeScreen;
import fenrelia.flower.LauncherState;
import fenrelia.flower.ThemeResources;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.util.Locale;

/**
 * A Button that is used inside CategoryList. It has a label and an icon.
 * 
 */
public class CategoryButton extends FrameLayout {

	private Drawable icon;
	private String label;
	/**
	 * Category key, used to look up the string resource, the stored icon file and the theme
	 * drawable.
	 */
	String category;

	private Paint labelPaint;
	private boolean showLabels = false;

	private int padding;
	/**
	 * Set in onMeasure: false when the button is shorter than 48dp, which hides the label even if
	 * labels are on.
	 */
	private boolean labelVisible=true;
	private boolean enabled = true;
	/**
	 * Icon edge length in px, computed in onMeasure and used by onDraw to place the label
	 * baseline.
	 */
	private int iconSize=0;

	public CategoryButton(Context c, String cat) {
		super(c);
		setFocusable(true);

		setWillNotDraw(false);
		String selectorName = "cat_selector";

		// The left-handed layout uses the cat_selector_l variant of the background selector.
		if (((HomeScreen)getContext()).leftHanded)
			selectorName += "_l";

		Drawable normalSelector = ThemeResources.getDrawable(getContext(),
				selectorName);

		// setBackground exists only from Jelly Bean; older versions fall back to
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			setBackground(normalSelector);
		else
			setBackgroundDrawable(normalSelector);

		setClickable(true);
		this.category = cat;

		// The preference is stored as a string; parseBoolean gives true only for "true", ignoring
		// case, and false for anything else.
		showLabels = Boolean.parseBoolean(PrefsHelper.getStringPref(getContext(), "ShowLabels","false"));
		if (showLabels) {
			labelPaint = new Paint();
			labelPaint.setAntiAlias(true);
			labelPaint.setColor(0xffffffff);
			labelPaint.setTextSize(GeneralTools.dpToPx(8));
			labelPaint.setTextAlign(Paint.Align.CENTER);

			//Getting the translated label, otherwise fallback to language-independent label
			int textRef = getContext().getResources().getIdentifier(cat, "string",
					getContext().getPackageName());
			if (textRef != 0) {
				label = getContext().getString(textRef);				
			} else {
				label = cat;
			}
			label = label.toUpperCase(Locale.getDefault());
			// The content description gets the full uppercase label before it is shortened.
			setContentDescription(label);
			// Longer labels are cut to 8 characters plus an ellipsis, e.g. "ENTERTAINMENT" becomes
			// "ENTERTAI…".
			if (label.length() > 8) {
				label = label.substring(0, 8) + "…";
			}
		}
		padding = (int) getResources().getDimension(R.dimen.catlist_pad);

		System.currentTimeMillis();
		// A bitmap stored in app files as cat_<category> overrides any theme icon.
		Bitmap b = GeneralTools.loadBitmapFromFiles(getContext(), "cat_" + category);
		if (b != null) {
			icon = new BitmapDrawable(getResources(), b);
		} else {
			// Only large screens on API 15 and later fetch the theme drawable for an explicit
			// density; everywhere else the theme's default lookup is used.
			if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) && getResources().getBoolean(R.bool.is_large_screen)) {
				int dpi = getContext().getResources().getDisplayMetrics().densityDpi;

				if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB_MR2)) {
					Configuration config = getContext().getResources().
							getConfiguration();
					// On 600dp+ screens the density goes one bucket up: ldpi->mdpi, mdpi->hdpi,
					// tv/hdpi->xhdpi, xhdpi->xxhdpi, xxhdpi->xxxhdpi. Any other value is scaled by 1.5
					// and rounded, e.g. 400 -> 600.
					if (config.smallestScreenWidthDp >= 600) {
						switch (dpi) {
						case DisplayMetrics.DENSITY_LOW:
							dpi = DisplayMetrics.DENSITY_MEDIUM;
							break;
						case DisplayMetrics.DENSITY_MEDIUM:
							dpi = DisplayMetrics.DENSITY_HIGH;
							break;
						case DisplayMetrics.DENSITY_TV:
						case DisplayMetrics.DENSITY_HIGH:
							dpi = DisplayMetrics.DENSITY_XHIGH;
							break;
						case DisplayMetrics.DENSITY_XHIGH:
							dpi = DisplayMetrics.DENSITY_XXHIGH;
							break;
						case DisplayMetrics.DENSITY_XXHIGH:
							dpi = DisplayMetrics.DENSITY_XXXHIGH;
							break;
						default:
							dpi = (int) (dpi * 1.5f + 0.5f);
							break;
						}
					}
				}
				icon = ThemeResources.getThemeDrawable(getContext(),
						"cat_" + category, dpi);
			} else {
				icon = ThemeResources.getDrawable(getContext(), "cat_"
						+ category);
			}
			// Reached when the theme has no cat_<category> drawable.
			if (icon == null) {// fallback to default icon
				icon = ThemeResources.getDrawable(getContext(), "cat_folder");
			}

		}
		invalidate();
		
		System.currentTimeMillis();
		
		// Fills the parent LinearLayout in both directions, with weight 2 when space is shared
		// among the buttons.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 2.0f;
		setLayoutParams(lp);
	}

	public Drawable getIcon() {
		return this.icon;
	}

	/**
	 * While disabled, onDraw paints neither icon nor label, but the background is still drawn.
	 */
	public void disable() {
		enabled = false;
		invalidate();
	}
	
	/**
	 * Apply category to the LauncherState and open the associated drawer 
	 */
	public void selectCategory(boolean smoothScroll) {
		// The title comes from a string resource named after the category, or the raw name when
		// none exists; the drawer position is reset only for smooth scrolls outside the INFO
		// state.
		HomeScreen homeScreen = (HomeScreen) getContext();
		LauncherState.getInstance().setCategoryName(category);
		int textRef = homeScreen.getResources().getIdentifier(category, "string",
				homeScreen.getPackageName());
		if (textRef != 0) {
			homeScreen.setTitle(textRef);
		} else {
			homeScreen.showDrawerTitle(category);
		}
		if (smoothScroll && LauncherState.getInstance().getState() != LauncherState.INFO) {
			homeScreen.drawer.resetPosition();
		}
		homeScreen.drawer.setVisibility(View.VISIBLE);
		homeScreen.drawer.showCategory(category);
	}


	public void enable() {
		enabled = true;
		invalidate();
	}

	/**
	 * The label baseline sits at (height + iconSize) / 2. In label mode the icon bounds are
	 * shifted up by 8dp, so the baseline falls 8dp below the icon's bottom edge.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (enabled && showLabels && labelVisible) {
			canvas.drawText(label, getWidth() / 2,
					(getHeight() + iconSize) / 2, labelPaint);
		}
		if (enabled) {
			icon.draw(canvas);
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Enter selects through the parent list instead of calling selectCategory directly.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			LauncherState.getInstance().setCategoryName(category);			
			((CategoryList) (this.getParent())).syncSelection(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);

		if (showLabels) {
			// Labels need at least 48dp of height; below that the icon gets the space instead.
			labelVisible = height >= GeneralTools.dpToPx(48);
		}
		if (showLabels && labelVisible) {
			// The icon is square: the smaller of the width minus both paddings and the height
			// minus 16dp, then raised by 8dp. E.g. width 80, padding 8, height 70 and 1 px per dp
			// give min(64, 54) = 54, with top (70 - 54) / 2 - 8 = 0.
			iconSize = Math.min( MeasureSpec.getSize(widthMeasureSpec) - (padding * 2),
					MeasureSpec.getSize(heightMeasureSpec) - GeneralTools.dpToPx(16));

			icon.setBounds((width - iconSize) / 2, (height - iconSize)
					/ 2 - GeneralTools.dpToPx(8), (width + iconSize) / 2,
					(height + iconSize) / 2 - GeneralTools.dpToPx(8));
		} else {
			// Without a label only 4dp of height is reserved, and the icon is centered in both
			// directions.
			iconSize = Math.min(MeasureSpec.getSize(widthMeasureSpec) - (padding * 2), 
					MeasureSpec.getSize(heightMeasureSpec) - GeneralTools.dpToPx(4));
			icon.setBounds((width - iconSize) / 2,
					(height - iconSize) / 2, (width + iconSize) / 2,
					(height + iconSize) / 2);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Touches are never consumed here, so they return to the parent view.
		return false;
	}
	
	
	 @Override
	    public boolean performClick() {
		 // Selects without resetting the drawer position before the standard click handling runs.
		 selectCategory(false);
		 return super.performClick();
	 }

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Passes the new drawable state to the icon so state-list icons show the selected look.
		icon.setState(getDrawableState());
		invalidate();
	}
}
