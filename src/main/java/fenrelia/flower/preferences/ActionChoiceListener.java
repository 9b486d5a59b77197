/*
 * Handles a three-option choice dialog for one of two slots, chosen by index. Options 0 and 1
 * clear the slot's stored intent string and set its click flag to "false" or "true". Option 2
 * opens IntentPicker for a result. Any other position does nothing.
 */
package fenrelia.flower.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import fenrelia.flower.IntentPicker;
import fenrelia.library.PrefsHelper;

final class ActionChoiceListener implements DialogInterface.OnClickListener {
    final int index;
    final Context context;

    ActionChoiceListener(Context context, int index) {
        this.context = context;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The three arrays are parallel, and index selects from each one, so index must be 0 or 1.
        // For example, index 1 writes "IntentData" and "ClickData" and uses request code 6328. Any
        // other index throws ArrayIndexOutOfBoundsException.
        String[] keys = new String[]{"IntentClock", "IntentData"};
        String[] keys2 = new String[]{"ClickClock", "ClickData"};
        int[] constants = new int[]{6327, 6328};
        Intent intent;
        switch (i) {
            case 0:
                PrefsHelper.putStringPref(context, keys[index], "");
                PrefsHelper.putStringPref(context, keys2[index], "false");
                break;
            case 1:
                PrefsHelper.putStringPref(context, keys[index], "");
                PrefsHelper.putStringPref(context, keys2[index], "true");
                break;
            case 2:
                // The context is cast to Activity to start the picker for a result, so this
                // listener must be built with an Activity. The result comes back with the request
                // code constants[index].
                intent = new Intent(context, IntentPicker.class);
                intent.putExtra("action", 7);
                ((Activity) context).startActivityForResult(intent, constants[index]);
                break;
        }
    }
}
