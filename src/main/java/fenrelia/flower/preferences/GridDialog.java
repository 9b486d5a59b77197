/*
 * Builds and at once shows an undimmed alert dialog whose body is a grid of icons with titles, fed
 * by IconListAdapter. Item taps go through DialogItemClickListener, which wraps this dialog and
 * the caller's listener. The static indexOf helper finds a value's position in an int array.
 */
package fenrelia.flower.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

public class GridDialog {
    IconListAdapter adapter;
    AlertDialog dialog;
    GridView grid;

    public GridDialog(Context context, String title, String[] titles, Drawable[] icons, boolean addDefaultsItems, AdapterView.OnItemClickListener onItemClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        this.grid = new GridView(context);
        this.adapter = new IconListAdapter(context, titles, icons, addDefaultsItems);
        this.grid.setAdapter(this.adapter);
        builder.setTitle(title);
        builder.setView(this.grid);
        this.dialog = builder.create();
        // Clearing the dim flag leaves the screen behind the dialog undarkened.
        this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.dialog.show();
        // The item listener is attached only after the dialog has been shown.
        this.grid.setOnItemClickListener(new DialogItemClickListener(this, onItemClickListener));
    }

    /**
     * Returns the first matching index, or -1 when the value is absent or the array is empty. For
     * example, {4, 6, 6} searched for 6 gives 1.
     */
    public static int indexOf(int[] values, int value) {
        for (int index = 0; index < values.length; index++) {
            if (values[index] == value) {
                return index;
            }
        }
        return -1;
    }
}
