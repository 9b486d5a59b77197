/*
 * Wraps another item-click listener for a GridDialog: each click is forwarded to the wrapped
 * listener first, and only afterwards is the grid dialog cancelled, so the handler runs while the
 * dialog is still open.
 */
package fenrelia.flower.preferences;

import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final AdapterView.OnItemClickListener listener;
    final GridDialog outer;

    DialogItemClickListener(GridDialog gridDialog, AdapterView.OnItemClickListener onItemClickListener) {
        this.outer = gridDialog;
        this.listener = onItemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.listener.onItemClick(adapterView, view, i, j);
        this.outer.dialog.cancel();
    }
}
