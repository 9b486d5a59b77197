package fenrelia.flower.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.k;

import fenrelia.smartdrawer.R;

/**
 * Fragment that shows the preview layout and listens for changes in the app's shared preferences.
 */
public class PreviewFragment extends k implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void I(Context context) {
        super.I(context);
    }

    @Override
    public void L(Bundle savedInstanceState) {
        super.L(savedInstanceState);
        // Uses the preferences file named after the package; mode 0 is private.
        SharedPreferences sharedPrefs  = l().getSharedPreferences(l().getPackageName(), 0);
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);
    }



    @Override
    public View O(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of fragment_preview must be a FrameLayout or this cast throws; it is inflated
        // without attaching.
        FrameLayout v = (FrameLayout) inflater.inflate(R.layout.fragment_preview, container, false);

        return v;
    }



    @Override
    public void Q() {
        super.Q();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    }
}
