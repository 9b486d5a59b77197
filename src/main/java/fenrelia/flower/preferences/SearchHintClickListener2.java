/*
 * On click, removes the "searchBarHintText" pref from the activity's preferences, so it is no
 * longer stored, and then closes the held dialog.
 */
package fenrelia.flower.preferences;

import android.preference.PreferenceActivity;
import android.view.View;

final class SearchHintClickListener2 implements View.OnClickListener {
    final fenrelia.compat.DialogBuilder callback;
    final PreferenceActivity activity;

    SearchHintClickListener2(PreferenceActivity activity, fenrelia.compat.DialogBuilder callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        fenrelia.library.PrefsHelper.removePref(activity, "searchBarHintText");
        callback.dismiss();
    }
}
