/*
 * Handles a tap in the font picker list. The tapped position indexes both the adapter activity's
 * fonts list and this activity's fontItems list. A null font resets the font to the default, and
 * any other entry goes to FontPickerActivity.applySystemFont.
 */
package fenrelia.flower.preferences;

import android.view.View;
import android.widget.AdapterView;

import fenrelia.flower.AppContext;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;

class FontPickerItemClickListener implements AdapterView.OnItemClickListener {
    final FontPickerActivity activity;
    final FontListAdapter pickerAdapter;

    FontPickerItemClickListener(FontPickerActivity activity, FontListAdapter pickerAdapter) {
        this.activity = activity;
        this.pickerAdapter = pickerAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A null URI marks the default entry. The cached typeface, the stored font file and the
        // SystemFont preference are all cleared, and then the picker closes.
        if (pickerAdapter.activity.fonts.get(position) == null) {
            // Reset to the default font
            AppContext.systemTypeface = null;
            GeneralTools.setFontFile(activity, "SystemFont", null);
            PrefsHelper.removePref(activity, "SystemFont");
        } else {
            String newFontUri = pickerAdapter.activity.fonts.get(position);
            String selectedFont = activity.fontItems.get(position);

            // If applySystemFont returns true, the method returns early and the picker stays open.
            // On false it falls through to finish().
            if (FontPickerActivity.applySystemFont(activity, selectedFont, newFontUri))
                return;
        }

        activity.finish();
    }
}
