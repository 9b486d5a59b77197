/*
 * Hosts a preview fragment and a bubble editor fragment side by side in one screen. The preview
 * gets the launching intent's extras as its arguments; the editor gets none.
 */
package fenrelia.flower.preferences;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

public class PreviewPreference extends FragmentActivity {

    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_preference);
        // After recreation the fragment manager restores the fragments already added, so adding
        // them again would duplicate them.
        if (savedInstanceState != null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // With a translucent status bar the content would sit under it, so the screen is
            // padded down by 25dp.
            findViewById(R.id.screen).setPadding(0, GeneralTools.dpToPx(25.0F),0,0);
        }
        androidx.fragment.app.Fragment fragment = new PreviewFragment();
        BubbleEditorFragment editor = new BubbleEditorFragment();
        fragment.setArguments(getIntent().getExtras());
        androidx.fragment.app.FragmentTransaction sft = getSupportFragmentManager().beginTransaction();
        sft.add(R.id.previewContainer, fragment);
        // The two fragments are committed in separate transactions, the preview first.
        sft.commit();
        androidx.fragment.app.FragmentTransaction sft1 = getSupportFragmentManager().beginTransaction();
        sft1.add(R.id.editorContainer, editor);
        sft1.commit();
    }
}
