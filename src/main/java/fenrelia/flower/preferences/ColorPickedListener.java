/*
 * Stores each color chosen in the picker as an int preference under the key given at construction,
 * using the captured context.
 */
package fenrelia.flower.preferences;

import android.content.Context;

import fenrelia.colorPicker.ColorSelectedListener;
import fenrelia.library.PrefsHelper;

final class ColorPickedListener implements ColorSelectedListener {
    final Context context;
    final String key;

    ColorPickedListener(Context context, String str) {
        this.context = context;
        this.key = str;
    }

    @Override
    public final void onColorSelected(Integer num) {
        // Unboxing means a null color would throw here.
        PrefsHelper.putIntPref(this.context, this.key, num.intValue());
    }
}
