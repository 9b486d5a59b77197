/*
 * Turns the shortcut form kept by PickerDialogBuilder into the activity's result: it reads the
 * form's URL field, protocol button, title field and favicon, nests a launch Intent inside a
 * shortcut Intent and finishes the form.
 */
package fenrelia.flower.webApp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import fenrelia.smartdrawer.R;

/**
 * OK button of the shortcut form: refuses an address UrlValidator rejects; otherwise returns the
 * home-screen shortcut (name, site icon, and the Intent that opens the URL in WebAppActivity).
 */
final class AddShortcutListener implements View.OnClickListener {
    final PickerDialogBuilder owner;

    AddShortcutListener(PickerDialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final String address = owner.urlInput.getText().toString();
        // The same validator the URL field uses; on failure the error shows on the field and the
        // form stays open for another try.
        if (!owner.urlInput.getValidator().isValid(address)) {
            owner.urlInput.setError(owner.getString(R.string.webapp_invalid_url));
            return;
        }
        final String url = owner.protocolButton.getText() + address;
        String name = owner.titleInput.getText().toString().trim();
        // A blank or whitespace-only title falls back to the URL's domain.
        if (name.isEmpty()) {
            name = PickerDialogBuilder.extractDomain(url);
        }
        final Intent launch = new Intent("fenrelia.flower.webApp");
        launch.setComponent(new ComponentName(owner.getPackageName(), WebAppActivity.class.getName()));
        launch.putExtra("url", url);
        final Intent shortcut = new Intent();
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // With no favicon the shortcut Intent carries no icon extra at all.
        if (owner.favicon != null) {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, owner.favicon);
        }
        owner.setResult(Activity.RESULT_OK, shortcut);
        owner.finish();
    }
}
