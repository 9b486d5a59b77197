package fenrelia.flower.offers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The packages whose offers the user hid, kept in the "hidden_offers" preferences file.
 */
public class HiddenOffersStore {
    private final SharedPreferences prefs;
    private final Set<String> hidden = new HashSet<String>();

    public HiddenOffersStore(Context context) {
        prefs = context.getSharedPreferences("hidden_offers", Context.MODE_PRIVATE);
        reload();
    }

    /**
     * Reads the stored packages again.
     */
    public void reload() {
        hidden.clear();
        hidden.addAll(prefs.getAll().keySet());
    }

    public void hide(String packageName) {
        hidden.add(packageName);
        prefs.edit().putBoolean(packageName, true).apply();
    }

    public boolean isHidden(String packageName) {
        return hidden.contains(packageName);
    }
}
