package fenrelia.flower.preferences;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.widget.Toast;

import fenrelia.flower.AppContext;
import fenrelia.library.PrefsHelper;

/**
 * A quick settings tile that toggles minimal mode.
 */
@TargetApi(Build.VERSION_CODES.N)
public class MinimalModeQuickSettingsService extends TileService {

    /**
     * Called when the user taps on our tile in the Quick Settings.
     */
    @Override
    public void onClick() {
        // Flips the "noThemeMode" preference and shows its new value on the tile. ExitAppRunnable
        // is posted to run 1000 ms later, after the preference has been written.
        int newState;
        Tile tile = this.getQsTile();
        if (PrefsHelper.getBooleanPref(getApplicationContext(), "noThemeMode", false)) {
            // Minimal mode is being turned off
            newState = Tile.STATE_INACTIVE;
            PrefsHelper.putBooleanPref(getApplicationContext(), "noThemeMode", false);
        } else {
            // Minimal mode is being turned on
            newState = Tile.STATE_ACTIVE;
            PrefsHelper.putBooleanPref(getApplicationContext(), "noThemeMode", true);
        }
        new Handler().postDelayed(new ExitAppRunnable(this), 1000);
        Toast.makeText(AppContext.getInstance(), "Wait some moments", Toast.LENGTH_SHORT).show();

        // Change the UI of the tile.
        tile.setState(newState);
        tile.updateTile();
    }

    /**
     * Called when the tile becomes visible.
     */
    @Override
    public void onStartListening() {
        updateTileState();
    }

    /**
     * Called when the user adds the tile.
     */
    @Override
    public void onTileAdded() {
        updateTileState();
    }

    /**
     * Updates the Quick Settings tile.
     */
    private void updateTileState() {
        // getQsTile can return null here, and then the tile is left as it is.
        Tile tile = this.getQsTile();
        if (tile == null) {
            return;
        }
        int newState;
        if (PrefsHelper.getBooleanPref(getApplicationContext(), "noThemeMode", false)) {
            // Minimal mode is on
            newState = Tile.STATE_ACTIVE;
        } else {
            // Minimal mode is off
            newState = Tile.STATE_INACTIVE;
        }
        // Update the UI of the tile.
        tile.setState(newState);
        tile.updateTile();
    }
}
