/*
 * Fragment that inflates the preview layout and subscribes to the package-named preferences file
 * in onCreate. Its lifecycle overrides only call through to the superclass, and its change
 * callback has an empty body, so preference changes do not alter the view.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import fenrelia.smartdrawer.R;

public class PreviewFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the preferences file named after the package.
        SharedPreferences sharedPrefs  = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the view itself; the cast requires the
        // layout root to be a FrameLayout.
        FrameLayout v = (FrameLayout) inflater.inflate(R.layout.fragment_preview, container, false);

        return v;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    }
}
