/*
 * Writes the held new value as the boolean pref "normalizeDrawerIcons" through the owning
 * listener's engine. The value must be a Boolean, or the cast throws.
 */
package fenrelia.flower.preferences;

class NormalizeDrawerIconsRunnable implements Runnable {
    final DrawerIconsPreferenceListener owner;
    final Object newValue;

    NormalizeDrawerIconsRunnable(DrawerIconsPreferenceListener owner, Object newValue) {
        this.owner = owner;
        this.newValue = newValue;
    }

    @Override
    public void run() {
        fenrelia.library.PrefsHelper.putBooleanPref(owner.engine, "normalizeDrawerIcons", (Boolean) newValue);
    }
}
