/*
 * Binds the notification entries to list rows. getView uses the entry's RemoteViews when it has
 * them and they inflate. In that case it tints the card background to contrast with the text color
 * found by pickTextColor. Otherwise it falls back to an icon plus two lines of text, filling
 * default text for some system packages and loading missing icons.
 */
package fenrelia.flower.locker;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

class NotiListAdapter extends BaseAdapter {
    NotiListAdapter(NotiListView l) {
        this.list = l;
    }

    /**
     * Searches the views depth first and returns the contrast color of the first TextView found.
     * It returns 0 when no TextView exists, and the two candidates, which both have full alpha,
     * can never be 0.
     */
    public int pickTextColor(View v) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                int c = pickTextColor(((ViewGroup) v).getChildAt(i));
                if (c != 0) {
                    return c;
                }
            }

            return 0;
        }

        if (v instanceof TextView) {
            int c = ((TextView) v).getTextColors().getDefaultColor();

            // We're calculating the contrast with 3 RGB values
            int available[] = {0xFFFFFFFF, 0xFF454545};
            boolean isApi24 = GeneralTools.isApi24;

            double d = 0;
            int r = c;

            // Pick the candidate farthest from the text color
            for (int e : available) {
                // This is the Euclidean distance in RGB. For white text it is 0 to white and about
                // 322 to 0xFF454545, so the gray wins. For black text it is about 442 to white and
                // about 120 to the gray, so white wins.
                double t = Math.sqrt(
                        Math.pow(Color.red(c) - Color.red(e), 2) +
                                Math.pow(Color.green(c) - Color.green(e), 2) +
                                Math.pow(Color.blue(c) - Color.blue(e), 2)
                );
                // The text color cannot equal both candidates, so at least one distance is
                // positive and r always ends up as one of them.
                if (t > d) {
                    r = e;
                    d = t;
                }
            }

            return r;
        }
        return 0;
    }


    @Override
    public int getCount() {
        return list.notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the layout is inflated only when the list offers no view to reuse.
        if (convertView == null)
            convertView = View.inflate(list.getContext(), R.layout.list_item_notification, null);

        if (((NotiInfo) list.notifications.get(position)).remoteViews != null) {
            ViewGroup content = convertView.findViewById(R.id.content);

            // A reused row may still hold views applied earlier, so the container is emptied
            // before the new ones are added.
            content.removeAllViews();
            RemoteViews views = ((NotiInfo) list.notifications.get(position)).remoteViews;

            View v = null;
            try {
                v = views.apply(list.getContext(), content);
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            // If apply threw or returned nothing, control falls through to the plain text layout
            // below.
            if (v != null) {
                v.setMinimumHeight(GeneralTools.dpToPx(64));
                Drawable drawable = list.getResources().getDrawable(R.drawable.card_bg_nrm);
                // The MULTIPLY filter tints the card with the contrast color picked from the
                // applied views.
                drawable.setColorFilter(pickTextColor(v), PorterDuff.Mode.MULTIPLY);
                content.setBackgroundDrawable(drawable);

                content.addView(v);
                return convertView;
            }
        }

        TextView tv = convertView.findViewById(R.id.text);
        // A recycled view without the text field is replaced with a freshly inflated one.
        if(tv == null) {
            convertView = View.inflate(list.getContext(), R.layout.list_item_notification, null);
            tv = convertView.findViewById(R.id.text);
        }

        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setMaxLines(2);
        tv.setMinLines(2);

        NotiInfo i = (NotiInfo) list.notifications.get(position);
        // The default text is stored back into the entry, so the count is read only on the first
        // bind; other packages keep null text.
        if(i.text == null) {
            if (i.packageName.equals("com.android.mms")) {
                i.text = i.count + " unread sms";
            } else if (i.packageName.equals("com.android.contacts") || i.packageName.equals("com.android.phone")) {
                i.text = i.count + " missed calls";
            }
        }

        // The icon is loaded lazily here; setPackage leaves it null when the package cannot be
        // found.
        if(i.icon == null) {
            i.setPackage(i.packageName);
        }

        ((ImageView)convertView.findViewById(R.id.icon)).setImageDrawable(((NotiInfo) list.notifications.get(position)).icon);
        ((TextView)convertView.findViewById(R.id.text)).setText(((NotiInfo) list.notifications.get(position)).text);

        return convertView;
    }

    final NotiListView list;
}
