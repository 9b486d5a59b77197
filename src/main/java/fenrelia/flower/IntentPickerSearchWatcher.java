/*
 * Filters the intent picker's list on every change to the search text. When the picker has its own
 * adapter, that adapter's AppNameFilter is created on first use and stored in its filter field.
 * Otherwise, if the grid view has an adapter, it is cast to AppListAdapter and its filter is used.
 */
package fenrelia.flower;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Filter;

import fenrelia.flower.core.AppListAdapter;

class IntentPickerSearchWatcher implements TextWatcher {
    final IntentPicker picker;

    IntentPickerSearchWatcher(IntentPicker picker) {
        this.picker = picker;
    }

    public void afterTextChanged(Editable arg0) {
    }

    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        Filter filter;
        if (picker.adapter != null) {
            IntentPickerAdapter intentPickerAdapter = (IntentPickerAdapter) picker.adapter;
            if (intentPickerAdapter.filter == null) {
                intentPickerAdapter.filter = new AppNameFilter(intentPickerAdapter, null);
            }
            filter = intentPickerAdapter.filter;
        } else if (picker.gridView == null || picker.gridView.getAdapter() == null) {
            return;
        } else {
            filter = ((AppListAdapter) picker.gridView.getAdapter()).getFilter();
        }
        filter.filter(s.toString());
    }
}
