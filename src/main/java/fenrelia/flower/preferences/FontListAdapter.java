/*
 * List adapter for the font picker. At construction it fills the activity's parallel fontItems
 * (labels) and fonts (file paths) lists. Index 0 is the default entry with a null path, followed
 * by fonts from the external storage "fonts" folder and then /system/fonts. getView reuses the
 * list_item_appwidget layout, replacing its first child with a large centered preview drawn in
 * each row's font.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import fenrelia.library.FontNameReader;
import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

import java.io.File;
import java.util.ArrayList;

class FontListAdapter extends BaseAdapter implements ListAdapter {
    final FontPickerActivity activity;

    public FontListAdapter(FontPickerActivity activity, Context context) {
        this.activity = activity;
        File f;
        int i = 0;
        // Directories are scanned in this order, so external fonts come before system fonts.
        String[] dirs = new String[]{Environment.getExternalStorageDirectory().getAbsolutePath() + "/fonts", "/system/fonts"};
        activity.fontItems = new ArrayList<>();
        activity.fonts = new ArrayList<>();
        activity.fontItems.add(context.getString(R.string.defaults));
        activity.fonts.add(null);
        FontNameReader r = new FontNameReader();
        while (i < 2) {
            f = new File(dirs[i]);
            // listFiles can return null for an unreadable directory, which this check skips.
            if (f.exists() && f.isDirectory() && f.listFiles() != null) {
                for (File current : f.listFiles()) {
                    String realName = r.readFontName(current.getAbsolutePath());
                    // Entries are skipped when readFontName returns null or the name contains
                    // "Noto" or "Clock"; a name "Roboto.ttf" is listed as "Roboto".
                    if (realName != null && !realName.contains("Noto") && !realName.contains("Clock")) {
                        activity.fontItems.add(realName.replace(".ttf", ""));
                        // Label and path are appended together, so both lists keep matching
                        // indexes.
                        activity.fonts.add(current.getAbsolutePath());
                    }
                }
            }
            i++;
        }
    }

    @Override
    public int getCount() {
        return activity.fontItems.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the file path, or null for the default entry.
        return activity.fonts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Only new rows are built here: the first child becomes a two-line, 20sp, centered
            // TextView 128dp tall with 16dp padding. It gets the id R.id.text, so recycled rows
            // find it below.
            view = ((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_appwidget, null);
            TextView pvTv = new TextView(viewGroup.getContext());
            pvTv.setGravity(Gravity.CENTER);
            pvTv.setTextSize(20.0f);
            pvTv.setMinLines(2);
            pvTv.setMaxLines(2);
            ((LinearLayout) view).removeViewAt(0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GeneralTools.dpToPx(128.0f));
            int padding = GeneralTools.dpToPx(16.0f);
            pvTv.setPadding(padding, padding, padding, padding);
            ((LinearLayout) view).addView(pvTv, 0, lp);
            pvTv.setId(R.id.text);
        }
        TextView tv = view.findViewById(R.id.text);
        // Typeface and text are reset first because a recycled view still holds the previous row's
        // preview.
        tv.setTypeface(null);
        tv.setText("");
        if (activity.fonts.get(i) != null) {
            File f = new File((String) activity.fonts.get(i));
            // A path whose file no longer exists leaves the preview blank.
            if (f.exists()) {
                try {
                    // Typeface.createFromFile throws on unusable font data, which the row reports
                    // as "Not valid".
                    tv.setTypeface(Typeface.createFromFile(f));
                    tv.setText(activity.sampleLabel);
                } catch (Exception exc) {
                    tv.setText("Not valid");
                }
            }
        } else {
            // The default entry is previewed in sans-serif-condensed.
            tv.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
            tv.setText(activity.sampleLabel);
        }
        ((TextView) view.findViewById(R.id.appwidgetpicker_textview)).setText((CharSequence) activity.fontItems.get(i));
        return view;
    }
}
