package fenrelia.flower.preferences;

import android.preference.Preference;

class ConfirmPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    ConfirmPreferenceChangeListener(PrefEngine prefEngine) {
        this.engine = prefEngine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {

        Runnable r;
        //password activation
        if ((Boolean) o) {
            r = new EnableCheckBoxRunnable(this);
            new PasswordGuard().authenticate(engine, r);
        } else {
            r = new DisableCheckBoxRunnable(this);
            new PasswordGuard().authenticate(engine, r);
        }

        // Always rejects the change. The checkbox and stored value are updated only by the
        // runnable passed to authenticate.
        return false;
    }
}
