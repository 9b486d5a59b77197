package fenrelia.flower;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the icon picker's grid by icon name on every change of the search text.
 */
class IconPickerSearchWatcher implements TextWatcher {
    final IconPicker picker;

    IconPickerSearchWatcher(IconPicker picker) {
        this.picker = picker;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ((IconPickerAdapter) picker.gridView.getAdapter()).getFilter().filter(s.toString());
    }
}
