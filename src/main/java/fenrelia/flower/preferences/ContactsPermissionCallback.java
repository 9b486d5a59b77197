/*
 * Receives the outcome of the READ_CONTACTS request made by ContactsPreferenceChangeListener and
 * stores it under "canAccessContactList". On grant it also ticks the checkbox, because the
 * listener rejected the original change. On denial the box stays unticked.
 */
package fenrelia.flower.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import fenrelia.compat.PermissionCallback;
import fenrelia.library.PrefsHelper;

class ContactsPermissionCallback implements PermissionCallback {
    final ContactsPreferenceChangeListener owner;
    final Preference preference;

    ContactsPermissionCallback(ContactsPreferenceChangeListener owner,
                               Preference preference) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public void onDenied() {
        PrefsHelper.putBooleanPref(owner.engine, "canAccessContactList", false);

    }

    @Override
    public void onGranted() {
        PrefsHelper.putBooleanPref(owner.engine, "canAccessContactList", true);

        ((CheckBoxPreference) preference).setChecked(true);
    }
}
