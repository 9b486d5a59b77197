/*
 * Builds an app list adapter of CREATE_SHORTCUT activities off the main thread. Back on the main
 * thread it attaches the adapter to the picker's grid, hides the progress bar and installs the
 * item click listener.
 */
package fenrelia.flower;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import fenrelia.flower.core.AppListAdapter;
import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

class ShortcutLoadTask extends AsyncTask {
    AppListAdapter adapter;
    final IntentPicker picker;

    ShortcutLoadTask(IntentPicker intentPicker, ShortcutPickerItemClickListener f) {
        this.picker = intentPicker;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        Thread.currentThread().setName("InitShortcutAsync - running");
        this.adapter = new AppListAdapter(this.picker, new Intent().setAction("android.intent.action.CREATE_SHORTCUT"));
        Thread.currentThread().setName("InitShortcutAsync - idle");
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Void result = (Void) obj;
        // Maps the picker action to a code for the click listener: action 8 gives 6000, action 12
        // gives 6004, and any other action gives -1.
        int i = this.picker.action == 8 ? 6000 : this.picker.action == 12 ? 6004 : -1;
        this.picker.gridView.setAdapter(this.adapter);
        this.adapter.showOtherItem = false;
        if (!GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            // The text color is overridden only on API levels below 11.
            this.adapter.textColor = -1;
        }
        this.picker.findViewById(R.id.progressBar1).setVisibility(View.GONE);
        this.picker.gridView.setOnItemClickListener(new ShortcutActivityClickListener(this, i));
    }
}
