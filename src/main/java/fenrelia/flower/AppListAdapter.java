/*
 * Loads the picker's app list off the UI thread. doInBackground queries the drawer database, turns
 * each row into an IntentPickerItem and sorts the list by label. onPostExecute then hides the
 * progress bar and hands the new list to the adapter. The IntentPickerAdapter constructor starts
 * this task, so the adapter's list stays empty until it finishes.
 */
package fenrelia.flower;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads the apps from the database into the {@link IntentPickerAdapter} and sorts them.
 */
class AppListAdapter extends AsyncTask {
    final IntentPickerAdapter adapter;
    // Filled in the background and handed to the adapter in onPostExecute, so the list that the
    // grid reads is never changed off the UI thread.
    private ArrayList items;
    AppListAdapter(IntentPickerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // True only when no password is stored under keyHiddenAppsPassword, since the default is
        // an empty string; this flag selects which apps queryAppsCursor returns.
        final boolean privateSpacePasslessApps=PrefsHelper.getStringPref(adapter.picker, PrefsHelper.keyHiddenAppsPassword, "").equalsIgnoreCase("");
        boolean loaded = true;

        final Cursor apps=AppContext.getDrawerManager().queryAppsCursor(privateSpacePasslessApps);
        // Starts from a copy of the adapter's current items, so a null or empty cursor keeps the
        // old list and only re-sorts it.
        items = new ArrayList(adapter.items);

        if(apps!=null && apps.getCount()!=0) {
            items.clear();
            for(int i=0; i<apps.getCount(); i++){
                apps.moveToPosition(i);
                items.add(new IntentPickerItem(
                        adapter.picker,
                        apps.getInt(apps.getColumnIndex("id")),
                        apps.getString(apps.getColumnIndex("packagename")),
                        apps.getString(apps.getColumnIndex("activityname")),
                        apps.getString(apps.getColumnIndex("label")),
                        apps.getInt(apps.getColumnIndex("userid"))));
            }
        } else {
            // Returned as the task result; the copied items are still sorted and handed over.
            loaded = false;
        }
        if(apps!=null) apps.close();

        // Sorting here, before onPostExecute, means the UI thread receives a list that is already
        // ordered.
        Collections.sort(items, new AppSorter(this));
        return loaded;
    }

    @Override
    protected void onPostExecute(Object result) {
        Boolean ok = (Boolean)result;
        // The progress bar is hidden whether or not any rows were loaded.
        adapter.picker.findViewById(R.id.progressBar1).setVisibility(View.GONE);
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }
}
