/*
 * Fills a GridView with rows inflated from itemLayout, each showing labels[i] in R.id.text and
 * iconResIds[i] in R.id.icon. The count comes from labels, so iconResIds must be non-null and at
 * least as long. getItem and getItemId carry no data. Recycled views are reused as they are, and
 * both views are set again on every bind.
 */
package fenrelia.compat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fenrelia.smartdrawer.R;

public class IconTextAdapter extends BaseAdapter {

    String[] labels;
    int[] iconResIds;
    LayoutInflater inflater;
    int itemLayout;
    public IconTextAdapter(String[] labels, int[] iconResIds, int itemLayout, LayoutInflater inflater) {
        super();

        this.labels = labels;
        this.iconResIds = iconResIds;
        this.itemLayout = itemLayout;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// Only new inflations make the icon visible; a recycled row already went through this
		// step.
		if (convertView == null) {
			v = inflater.inflate(itemLayout, null);
            v.findViewById(R.id.icon).setVisibility(View.VISIBLE);
        } else {
            v = convertView;
        }

        if (iconResIds == null) {
			ImageView icon = v.findViewById(R.id.icon);
			throw new NullPointerException();
		} else
			((ImageView) v.findViewById(R.id.icon)).setImageResource(iconResIds[position]);
		
		((TextView) v.findViewById(R.id.text)).setText(labels[position]);

		return v;
	}

}
