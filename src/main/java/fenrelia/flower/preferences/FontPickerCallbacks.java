/*
 * Permission callback for the font picker: on grant it installs the font from the launching
 * intent, and on denial it closes the activity.
 */
package fenrelia.flower.preferences;

import fenrelia.compat.PermissionCallback;

class FontPickerCallbacks implements PermissionCallback {
    FontPickerCallbacks(FontPickerActivity activity) {
        this.activity = activity;
    }

    final FontPickerActivity activity;

    @Override
    public void onGranted() {
        activity.installFontFromIntent();
    }

    @Override
    public void onDenied() {
        activity.finish();
    }
}
