/*
 * Handles taps on the cell for the current theme's icon. A long press shows a short toast. A tap
 * ends the picker activity with RESULT_OK and a result Intent whose only extra is unalteredIcon
 * set to true.
 */
package fenrelia.flower.iconPicker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import fenrelia.compat.ItemTouchListener;

class CurrentThemeListener implements ItemTouchListener {
    final IconPickerAdapter adapter;

    CurrentThemeListener(IconPickerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemLongClick(View v, int position) {
        Toast.makeText(adapter.context, "Icon from current theme", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(View v, int position) {
        Activity activity = (IconPickerComplete) adapter.context;
        Intent intent = new Intent();
        intent.putExtra("unalteredIcon", true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
