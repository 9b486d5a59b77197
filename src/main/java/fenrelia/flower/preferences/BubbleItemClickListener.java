/*
 * Saves the bubble style picked from a list into preferences. Position 0 clears any saved bubble
 * bitmap and stores default values; every other position copies the icon, padding and colors of
 * one BubbleItem.
 */
package fenrelia.flower.preferences;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import fenrelia.flower.AppContext;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;

import java.util.ArrayList;

final class BubbleItemClickListener implements AdapterView.OnItemClickListener {
    final ArrayList bubbles;

    BubbleItemClickListener(ArrayList arrayList) {
        this.bubbles = arrayList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Position 0 has no entry in bubbles, so later positions read index i - 1; for example,
        // position 3 reads bubbles.get(2).
        if (i == 0) {
            GeneralTools.deleteFilesSubdirectory(AppContext.getInstance(), "BubbleBitmap");
            PrefsHelper.putStringPref(AppContext.getInstance(), "BubbleBitmap", "noBackground");
            PrefsHelper.putIntPref(view.getContext(), "BubblePadding", 10);
            PrefsHelper.putIntPref(view.getContext(), "BubbleOriginalPadding", 10);
            // The no-background choice stores padding 10 for both padding keys and color -1.
            PrefsHelper.putIntPref(view.getContext(), "BubbleColor", -1);
            return;
        }
        // The icon is drawn into a bitmap sized from 256 dp converted to pixels, then saved under
        // the same key that position 0 clears.
        Bitmap toBitmap = GeneralTools.drawableToBitmap(((BubbleItem) this.bubbles.get(i - 1)).icon, GeneralTools.dpToPx(256.0f));
        PrefsHelper.saveIcon(view.getContext(), "BubbleBitmap", toBitmap);
        PrefsHelper.putIntPref(view.getContext(), "BubblePadding", ((BubbleItem) this.bubbles.get(i - 1)).padding);
        PrefsHelper.putIntPref(view.getContext(), "BubbleOriginalPadding", ((BubbleItem) this.bubbles.get(i - 1)).padding);
        PrefsHelper.putIntPref(view.getContext(), "BubbleColor", ((BubbleItem) this.bubbles.get(i - 1)).color);
        PrefsHelper.putIntPref(view.getContext(), "notificationColor", ((BubbleItem) this.bubbles.get(i - 1)).notificationColor);
    }
}
