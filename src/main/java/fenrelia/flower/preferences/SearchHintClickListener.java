/*
 * Click listener that saves the input's text as the "searchBarHintText" preference and closes the
 * dialog.
 */
package fenrelia.flower.preferences;

import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.EditText;

import fenrelia.compat.DialogBuilder;
import fenrelia.library.PrefsHelper;

final class SearchHintClickListener implements View.OnClickListener {
    SearchHintClickListener(PreferenceActivity preferenceActivity, EditText input, DialogBuilder dialog) {
        this.preferenceActivity = preferenceActivity;
        this.input = input;
        this.dialog = dialog;
    }

    final PreferenceActivity preferenceActivity;
    final EditText input;
    final DialogBuilder dialog;

    @Override
    public void onClick(View v) {
        // The text is stored exactly as typed, with no trimming or checks.
        PrefsHelper.putStringPref(preferenceActivity, "searchBarHintText", input.getText().toString());
        dialog.dismiss();
    }
}
