/*
 * Flips the check box with id switch1 inside the tapped row, so a tap anywhere on the row toggles
 * it.
 */
package fenrelia.flower.preferences;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import fenrelia.smartdrawer.R;

class ToggleCheckListener implements AdapterView.OnItemClickListener {
    ToggleCheckListener(HiddenApps hiddenApps) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        CheckBox checkBox = view.findViewById(R.id.switch1);
        checkBox.setChecked(!checkBox.isChecked());
    }
}
