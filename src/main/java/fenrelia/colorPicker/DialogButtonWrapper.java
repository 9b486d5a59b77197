/*
 * Turns a plain view click into a dialog button click, passing the owning dialog and the stored
 * button code on to the wrapped listener.
 */
package fenrelia.colorPicker;

import android.content.DialogInterface;
import android.view.View;

class DialogButtonWrapper implements View.OnClickListener {
    final HSVColorPickerDialog dialog;
    final DialogInterface.OnClickListener listener;
    final int which;

    DialogButtonWrapper(HSVColorPickerDialog parent, DialogInterface.OnClickListener base, int _which) {
        dialog = parent;
        listener = base;
        which = _which;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(dialog, which);
    }
}
