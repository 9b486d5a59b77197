/*
 * Inflates the infopanelbutton layout and fills its text and icon from XML attributes read through
 * StyleableIds.idsPrimary. It also reads the hideWhenCramped flag, which InfoPanelButtonsList uses
 * to hide optional buttons when space runs short. The background is the platform selectable
 * background on Lollipop and later, and a menu selector before that. The uninstall button gets a
 * red selection background instead.
 */
package fenrelia.flower.drawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenrelia.flower.RemoteConfig;
import fenrelia.flower.StyleableIds;
import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

/**
 * A single button containing an Icon plus a text
 */
public class InfoPanelButton extends LinearLayout {

	Drawable icon;
	TextView textView;
	ImageView iconView;
	String label;
	boolean hideWhenCramped;

	public InfoPanelButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		final TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,
				StyleableIds.idsPrimary,
				0, 0);
		// The indexes are positions within idsPrimary; the array is recycled in finally even if
		// reading throws.
		try {
			icon = a.getDrawable(1);
			label = a.getString(4);
			
			if (a.getBoolean(2, false)) {
				RemoteConfig.isProBuild();
			}
			hideWhenCramped = a.getBoolean(3, false);
		} finally {
			a.recycle();
		}

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.infopanelbutton, this);
		textView = findViewById(R.id.text);
		iconView = findViewById(R.id.icon);

		textView.setText(label);
		iconView.setImageDrawable(icon);
	
		Drawable selectable;
		if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			int [] selectableAttrs = {android.R.attr.selectableItemBackground};
			TypedArray ta = getContext().obtainStyledAttributes(selectableAttrs);
			selectable = ta.getDrawable(0);
			ta.recycle();
			setBackgroundDrawable(selectable);
		} else {
			setBackgroundResource(R.drawable.menu_list_selector);			
		}
		
		// Checked after the general background so that it replaces it.
		if (getId() == R.id.b_uninstall) {
			setBackgroundResource(R.drawable.list_selected_red);
		}
		
		setFocusable(true);
	}
}
