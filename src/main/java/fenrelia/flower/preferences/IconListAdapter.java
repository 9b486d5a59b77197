/*
 * Feeds a list with rows pairing a title and a drawable that are read from two arrays by the same
 * position. The constructor can prepend two fixed rows, "none" and "defaults", that have no icon.
 * getView either inflates the 64dp list-item layout or, when largeLayout is false, builds an
 * icon-above-text column sized from a dimension times scale.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenrelia.smartdrawer.R;

/**
 * This is the adapter of the list. Used to managed, format and return the items.
 */
public class IconListAdapter extends BaseAdapter {

    Context context;
    String[] titles;
    Drawable[] icons;
    /**
     * Holds the small-layout rows built by getView and returned by getItem; an entry stays null
     * until its position is drawn with largeLayout false.
     */
    LinearLayout[] itemViews;
    /**
     * Multiplier for the small-layout icon; at 1 the icon width equals the clockbigtext_size
     * dimension.
     */
    float scale = 1f;
    boolean largeLayout = true;

    public IconListAdapter(Context context,
                           String[] titles, Drawable[] icons, boolean addDefaultsItems) {
        super();
        this.context = context;

        // With defaults added, positions 0 and 1 hold the none and defaults rows and the caller's
        // item k moves to k+2; for 3 titles both arrays get length 5.
        if (addDefaultsItems) {
            this.titles = new String[titles.length + 2];
            this.titles[0] = context.getString(R.string.none);
            this.titles[1] = this.context.getString(R.string.defaults);
            System.arraycopy(titles, 0, this.titles, 2, titles.length);

            this.icons = new Drawable[icons.length + 2];
            this.icons[0] = null;
            this.icons[1] = null;
            System.arraycopy(icons, 0, this.icons, 2, icons.length);
        } else {
            this.titles = titles;
            this.icons = icons;
        }

        // Sized from the final titles array, so it also covers the two extra rows.
        this.itemViews = new LinearLayout[this.titles.length];
    }

    @Override
    public int getCount() {
        if (titles == null) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
            return 0;
        } else
            return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return this.itemViews[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (largeLayout) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A fresh view is inflated on every call; convertView is not reused.
            View view = inflater.inflate(R.layout.list_item_intent_64dp, null);

            TextView textView = view.findViewById(R.id.text);
            ImageView iconView = view.findViewById(R.id.icon);

            textView.setText(titles[position]);
            iconView.setImageDrawable(icons[position]);

            return view;
        } else {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(icons[position]);

            // The icon box is newSize wide and twice as tall; a 40px dimension with scale 1.5
            // gives 60 by 120 px.
            int newSize = (int) (context.getResources().getDimension(R.dimen.clockbigtext_size) * scale);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newSize, newSize * 2);
            params.gravity = Gravity.CENTER;

            icon.setLayoutParams(params);

            TextView text = new TextView(context);

            text.setText(titles[position]);
            text.setGravity(Gravity.CENTER);
            linearLayout.addView(icon);
            linearLayout.addView(text);

            itemViews[position] = linearLayout;
            return linearLayout;
        }
    }
}
