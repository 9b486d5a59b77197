/*
 * Dispatches the three dialog buttons. Positive reports the current color with its alpha, neutral
 * reports -1 to request the default, and negative only closes. Each branch dismisses before
 * notifying.
 */
package fenrelia.colorPicker;

import android.content.DialogInterface;

import fenrelia.library.GeneralTools;

class DialogButtonListener implements DialogInterface.OnClickListener {
    final HSVColorPickerDialog dialog;

    DialogButtonListener(HSVColorPickerDialog parent) {
        dialog = parent;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // Any other button code falls through and leaves the dialog open.
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                dialogInterface.dismiss();
                dialog.resultListener.onColorSelected(GeneralTools.withAlpha(dialog.alpha, dialog.color));
                return;

            case DialogInterface.BUTTON_NEUTRAL:
                dialogInterface.dismiss();
                dialog.resultListener.onColorSelected(-1);
                return;

            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                return;
        }
    }
}
