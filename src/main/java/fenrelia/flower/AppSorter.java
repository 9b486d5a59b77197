/*
 * Orders IntentPickerItems alphabetically by label, ignoring case; AppListAdapter sorts its list
 * with it.
 */
package fenrelia.flower;

import java.util.Comparator;

class AppSorter implements Comparator<Object> {

    AppSorter(AppListAdapter adapter) {
    }

    @Override
    public int compare(Object lhs0, Object rhs0) {
        IntentPickerItem lhs = (IntentPickerItem) lhs0;
        IntentPickerItem rhs = (IntentPickerItem) rhs0;
        return lhs.label.toLowerCase().compareToIgnoreCase(rhs.label);
    }
}
