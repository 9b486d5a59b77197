/*
 * Checkable row that pairs a title and an icon with a checkbox, inflated from the selectable_item
 * layout under the platform theme for the running API level. All Checkable calls delegate to that
 * checkbox. The title, icon and default check come from the view's id: leftButton or wallpaper.
 * Any other id keeps what the layout provides.
 */
package fenrelia.flower.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

public class SelectableItem extends RelativeLayout implements Checkable {

	CompoundButton checkBox;
	ImageView iconView;
	TextView titleView;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SelectableItem(Context context, AttributeSet attrs) {
		// getThemeResId is static so it can be called before super() finishes.
		super(context, attrs, getThemeResId());

		// Only itemTextColor is read. 0 means unset and keeps the layout's
		// color, so fully transparent cannot be chosen.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SelectableItem, 0, 0);
		int textColor = a.getColor(R.styleable.SelectableItem_itemTextColor, 0);
		a.recycle();

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflate the layout with the platform theme
		Context context1 = new ContextThemeWrapper(getContext(), getThemeResId());
		// Inflating through a clone wrapped in the platform theme styles the inflated views with
		// that theme rather than the host's.
		inflater = inflater.cloneInContext(context1);
		// Passing this as root attaches the inflated views directly to this layout.
		View inflated = inflater.inflate(R.layout.selectable_item, this);
        Drawable file;

        titleView = inflated.findViewById(R.id.text);
        if (textColor != 0)
            titleView.setTextColor(textColor);
        iconView = inflated.findViewById(R.id.icon);
        checkBox = inflated.findViewById(R.id.check);
        // The checkbox is made visible whatever the layout says.
        checkBox.setVisibility(View.VISIBLE);

		// The whole row, not just the box, receives the click.
		this.setOnClickListener(new ToggleClickListener(this));
		
		if (getId() == R.id.leftButton) {
			titleView.setText("Set lefthanded mode");
			file = getContext().getResources().getDrawable(R.drawable.wiz_lefthanded);
		} else if (getId() == R.id.wallpaper) {
			titleView.setText(R.string.setsuggestedwallpaper);
			// The wallpaper option starts checked.
			checkBox.setChecked(true);
			// Changes checkbox style
			if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP))
				checkBox.setButtonTintList(getContext().getResources().getColorStateList(R.color.wiz_checkbox));
			file = getContext().getResources().getDrawable(R.drawable.wiz_wallpaper);
		} else {
			// An unrecognized id returns before any icon is set, leaving the layout's defaults.
			return;
		}
		iconView.setImageDrawable(file);
    }


	/**
	 * Returns the platform theme for the running API level.
	 */
	static int getThemeResId() {
		int themeId;
		// Material on API 21 and up, Holo on 14 to 20, the plain no-title theme below that.
		if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			themeId = android.R.style.Theme_Material_NoActionBar;
		} else if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			themeId = android.R.style.Theme_Holo_NoActionBar;
		} else {
			themeId = android.R.style.Theme_NoTitleBar;
		}
		return themeId;
	}

	@Override
	public boolean isChecked() {
		return checkBox.isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}

	@Override
	public void toggle() {
		// Flips the checkbox's current state, so two calls restore it.
		if (checkBox.isChecked()) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
		}
	}
}
