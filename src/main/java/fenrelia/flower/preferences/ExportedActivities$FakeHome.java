package fenrelia.flower.preferences;

import android.app.Activity;
import android.os.Bundle;

/**
 * A second home activity, disabled in the manifest. PrefMain.openDefaultHomeSettings enables it
 * for a moment so the system forgets the chosen home and shows its chooser; if it is ever started
 * itself it just closes.
 */
public class ExportedActivities$FakeHome extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
