/*
 * Backs the picker's list with its gameTitles array, so a row's position is also the index into
 * gameSlugs that GameItemClickListener reads.
 */
package fenrelia.flower.webApp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The HTML5GamePicker's list: one row per game, showing its title.
 */
final class GameGridAdapter extends BaseAdapter {
    final HTML5GamePicker picker;

    GameGridAdapter(HTML5GamePicker picker) {
        this.picker = picker;
    }

    @Override
    public int getCount() {
        return picker.gameTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return picker.gameTitles[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            // A recycled row is reused when the list passes one; otherwise the platform's one-line
            // item layout is inflated.
            row = (TextView) picker.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // Only the shown text is trimmed; getItem still returns the title as stored.
        row.setText(picker.gameTitles[position].trim());
        return row;
    }
}
