/*
 * Guards the contact-list preference. Turning it on without READ_CONTACTS starts a permission
 * request and rejects the change for now. Every other change is stored under
 * "canAccessContactList" and accepted.
 */
package fenrelia.flower.preferences;

import android.Manifest;
import android.preference.Preference;

import fenrelia.compat.PermissionHelper;
import fenrelia.library.PrefsHelper;

class ContactsPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    ContactsPreferenceChangeListener(PrefEngine prefEngine) {
        this.engine = prefEngine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        Boolean newValue = (Boolean) o;

        // Example: ticking with the permission already held stores true and returns true. Ticking
        // without it returns false and leaves the box unticked until
        // ContactsPermissionCallback.onGranted runs. Unticking always stores false.
        if (newValue && !PermissionHelper.hasPermission(
                engine, Manifest.permission.READ_CONTACTS)) {
            //Request READ_CONTACTS permission
            engine.permissionCallback = new PermissionHelper();
            engine.permissionCallback.requestPermission(
                    engine, Manifest.permission.READ_CONTACTS,
                    new ContactsPermissionCallback(this, preference));
            return false;
        } else {
            PrefsHelper.putBooleanPref(engine, "canAccessContactList", newValue);
        }

        return true;
    }
}
