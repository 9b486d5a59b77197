/*
 * Searches the preference list off the UI thread, then replaces the contents of
 * prefMain.searchResults with the built rows. doInBackground fills the result array and
 * onPostExecute reads it afterwards, so result is valid only after the background step. Each
 * matching row gets a PreferenceItemClickListener carrying that entry's title.
 */
package fenrelia.flower.preferences;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

import java.util.ArrayList;

/**
 * Filters prefMain.preferenceItems by the typed text in the background and builds one row view per
 * match.
 */
class SearchTask extends AsyncTask<Object, Integer, Boolean> {
    final PrefMain prefMain;
    /**
     * Holds one row per match, or a single "no results" row.
     */
    View[] result;

    SearchTask(PrefMain prefMain) {
        this.prefMain = prefMain;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // params[0] must be an Editable. Lowercasing and dropping trailing whitespace lets "Icon "
        // match "icon size"; leading spaces are kept.
        String str = ((Editable) params[0]).toString().toLowerCase().replaceAll("\\s+$", "");
        ArrayList<StringTriple> results = new ArrayList<>();
        for (StringTriple prefItem : this.prefMain.preferenceItems) {
            // Only summary and key are compared, case-insensitively; an empty query matches every
            // item.
            if (prefItem.summary.toLowerCase().contains(str) || prefItem.key.toLowerCase().contains(str)) {
                results.add(prefItem);
            }
        }
        View view;
        // No matches still yields one row, so the list shows the no-results text instead of
        // staying empty.
        if (results.size() == 0) {
            this.result = new View[1];
            view = this.prefMain.getLayoutInflater().inflate(R.layout.list_item_preference, null);
            ((TextView) view.findViewById(R.id.summary)).setText(R.string.noResultsFound);
            this.result[0] = view;
        } else {
            this.result = new View[results.size()];
            LayoutInflater inflater = this.prefMain.getLayoutInflater();

            for (int i = 0; i < results.size(); i++) {
                view = inflater.inflate(R.layout.list_item_preference, null);
                // On Lollipop and up each row takes the theme's selectableItemBackground, and the
                // TypedArray is recycled right after reading.
                if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                    TypedArray attributes = this.prefMain.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
                    Drawable selectableItemBackground = attributes.getDrawable(0);
                    attributes.recycle();
                    view.setBackgroundDrawable(selectableItemBackground);
                } else {
                    view.setBackgroundResource(R.drawable.menu_list_selector);
                }
                ((TextView) view.findViewById(R.id.title)).setText(((StringTriple) results.get(i)).summary);
                ((TextView) view.findViewById(R.id.summary)).setText(((StringTriple) results.get(i)).key);
                // The row shows summary as its title and key beneath it, while a click passes the
                // item's title field.
                String prefMainName = ((StringTriple) results.get(i)).title;
                view.setOnClickListener(new PreferenceItemClickListener(this, prefMainName));
                this.result[i] = view;
            }
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Old rows are removed first, so each finished search replaces the previous results.
        this.prefMain.searchResults.removeAllViews();
        int len = this.result.length;
        for (int i = 0; i < len; i++) {
            this.prefMain.searchResults.addView(this.result[i]);
        }
    }
}
