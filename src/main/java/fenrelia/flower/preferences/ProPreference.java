/*
 * Preference that marks itself as a PRO feature in the free build. onBindView keeps the bound row
 * view and, in the free build, replaces the widget frame's contents with an "only PRO" image
 * tagged "prolabel_prolabel". refreshProLabel looks up that tag in the pro build and swaps the
 * image for the new-preference badge.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fenrelia.flower.RemoteConfig;
import fenrelia.smartdrawer.R;

public class ProPreference extends Preference {
	private View rootView;

	public ProPreference(Context context) {
		super(context);
		readDensity();
	}

	public ProPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readDensity();
	}
	
	public ProPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		readDensity();
	}

	public ProPreference(Context context, String key) {
		super(context);
		this.setKey(key);
		readDensity();
	}
	
	private void readDensity()
	{
		float density = getContext().getResources().getDisplayMetrics().density;
	}

    void refreshProLabel()
    {
        // Nothing has been bound yet, so there is no row to update.
        if (rootView == null) return;

        if (!RemoteConfig.isProBuild()) return;

        // Found by tag, so it only works on a view tagged "prolabel_prolabel".
        ImageView imageView = (ImageView) rootView.findViewWithTag("prolabel_prolabel");
        if (imageView == null) return;

        // In the pro build show the new-preference badge instead
        imageView.setImageResource(R.drawable.emb_new_preference);
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);

        // Keeps the most recently bound row for refreshProLabel.
        this.rootView = view;

        // In the free build, show the PRO label in the widget frame
        if (!RemoteConfig.isProBuild() && rootView != null) {
            ImageView pro = new ImageView(getContext());

            // Find the frame widget
            LinearLayout widgetOuterFrame = rootView
                    .findViewById(android.R.id.widget_frame);

            if (widgetOuterFrame != null) {
                widgetOuterFrame.setVisibility(View.VISIBLE);
                // The right padding is zeroed so the badge reaches the row's edge.
                widgetOuterFrame.setPadding(
                        widgetOuterFrame.getPaddingLeft(),
                        widgetOuterFrame.getPaddingTop(),
                        0,
                        widgetOuterFrame.getPaddingBottom());

                // Remove other views that may have been eg. checkboxes
                int i = widgetOuterFrame.getChildCount();
                // Removing any existing children, such as checkboxes, keeps the badge as the only
                // widget.
                if (i > 0)
                    widgetOuterFrame.removeViews(0, i);

                // Now add our "only PRO" image into the widget frame
                widgetOuterFrame.addView(pro);

                widgetOuterFrame.setMinimumWidth(0);

                pro.setImageResource(R.drawable.emb_onlypro);

                // A disabled preference shows the badge faded to 30% opacity.
                if (!isEnabled())
                    pro.setAlpha(0.3f);

                // The tag lets refreshProLabel find this image later.
                pro.setTag("prolabel_prolabel");
            }
        }
    }

}
