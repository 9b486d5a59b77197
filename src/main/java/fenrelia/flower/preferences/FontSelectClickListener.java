/*
 * Click listener bound to one font choice; it applies the stored name and path through
 * FontPickerActivity.applySystemFont, then closes the picker.
 */
package fenrelia.flower.preferences;

import android.view.View;

class FontSelectClickListener implements View.OnClickListener {
    FontSelectClickListener(FontPickerActivity activity, String str, String str2) {
        this.activity = activity;
        this.name = str;
        this.fontPath = str2;
    }

    final FontPickerActivity activity;
    final String name;
    final String fontPath;

    @Override
    public void onClick(View v) {
        FontPickerActivity.applySystemFont(activity, name, fontPath);
        activity.finish();
    }
}
