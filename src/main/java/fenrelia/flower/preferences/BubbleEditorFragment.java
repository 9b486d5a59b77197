/*
 * Settings screen for the drawer bubbles that shows the current skin, size, design and padding and
 * keeps them in step with stored preferences. onCreateView inflates the layout and sends the skin,
 * size and icon pack rows to one shared click listener. It gives the padding seek bar its own
 * listener, fills every widget from preferences and then registers for preference changes. Each
 * later change comes to onSharedPreferenceChanged, which re-runs only the update method for that
 * key. The registration lasts exactly as long as the view, and every update method reads rootView.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import fenrelia.flower.AppContext;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

public class BubbleEditorFragment extends androidx.fragment.app.Fragment implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {

    private View rootView;
    View.OnClickListener clickListener = new BubbleEditorClickListener(this);

    /**
     * Shows the label of the current bubble size
     *
     */
    private void updateBubbleSize() {

        TextView value = rootView.findViewById(R.id.bubbleSizeValue);

        int progress = PrefsHelper.getIntPref(getContext(), "maxBubbleSize", 90);


        // Maps stored size values to labels. For example, the default 90 shows "100%" and 100
        // shows "115%". A value that is not one of the ten keys, such as 95, makes get return
        // null, which leaves the label empty.
        SparseArray<String> sparseArray = new SparseArray<>();
        int[] p = new int[] {50, 60, 70, 80, 90, 100, 120, 150, 170, 190};
        String[] s = new String[] {"60%", "70%", "80%", "90%", "100%", "115%", "130%", "150%", "170%", "190%"};

        for (int i = 0; i < 10; i++) {
            sparseArray.append(p[i], s[i]);
        }

        value.setText(sparseArray.get(progress));
    }

    private void updateBubbleSkin() {

        TextView summary =  rootView.findViewById(R.id.bubbleSkinSummary);
        ImageView preview = rootView.findViewById(R.id.bubbleSkinPreview);

        // The stored string is only shown as the summary. The preview bitmap is loaded through
        // GeneralTools under the same key name.
        String path = PrefsHelper.getStringPref(AppContext.getInstance(), "BubbleBitmap", "noBackground");

        // noBackground is both the default and the marker for no skin. It shows the 'none' text
        // over a transparent preview.
        if (path.equals("noBackground")) {
            summary.setText(getResources().getString(R.string.none));
            preview.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        else {
            summary.setText(path);
            preview.setImageBitmap(GeneralTools.loadBitmapFromFiles(getContext(), "BubbleBitmap"));

        }
    }

    private void updateDesignSelector() {

        int i = PrefsHelper.getIntPref(getContext(), "FlowerDesign", 0);

        LinearLayout layout = rootView.findViewById(R.id.layoutSelector);
        for (int j = 0; j < layout.getChildCount(); j++) {
            try {
                View child = layout.getChildAt(j);
                // Each child's tag holds its design number. The current design is dimmed to 0.75
                // alpha and every other tagged child is reset to full alpha.
                child.setAlpha(((Integer)child.getTag()) == i ? 0.75f : 1f); // Highlight the current design
            } catch (NullPointerException e) {
                // Children without a tag are skipped
            }
        }

    }

    private void updatePaddingSeekBar() {
        // Stored padding and slider position run in opposite directions: progress = (100 -
        // padding) - 60. The default 28 gives 72 - 60 = 12, padding 40 gives 0 and padding 0 gives
        // 40, the maximum. A padding above 40 gives a negative number, which the seek bar clamps
        // to 0.
        float p = 100 - PrefsHelper.getIntPref(getContext(), "BubblePadding", 28);
        SeekBar seekBar = rootView.findViewById(R.id.bubblePaddingSeekBar);
        seekBar.setMax(40);
        seekBar.setProgress((int)(p - 60));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_bubble_editor, container, false);

        Toast.makeText(getContext(), "Method removed", Toast.LENGTH_SHORT).show();
		
		rootView.findViewById(R.id.bubbleSkinEditor).setOnClickListener(clickListener);
		rootView.findViewById(R.id.bubbleSizeEditor).setOnClickListener(clickListener);
        rootView.findViewById(R.id.bubbleIconPackEditor).setOnClickListener(clickListener);

        SeekBar seekBar = rootView.findViewById(R.id.bubblePaddingSeekBar);
        seekBar.setMax(40); // + 60 --> 60 - 100
        seekBar.setOnSeekBarChangeListener(new BubblePaddingSeekBarListener(this));


        updateDesignSelector(); // Highlights the design that's being used
        updateBubbleSkin();
        updateBubbleSize();
        updatePaddingSeekBar();
        // Registered with each new view and removed in onDestroyView(). Both use the file named
        // after the package, which is the only file whose changes reach this fragment.
        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);

		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        // Must pair with the register in onCreateView(), or callbacks keep arriving after onDestroyView().
        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Keys not listed here are ignored, so unrelated preference writes cause no UI work.
        switch (key) {
            case "BubbleBitmap":
                updateBubbleSkin();
                break;
            case "maxBubbleSize":
                updateBubbleSize();
                break;
            case "FlowerDesign":
                updateDesignSelector();
                // Don't add a break here
            case "BubblePadding":
                // A FlowerDesign change also falls through to here, so the padding slider is read
                // again after a design switch.
                updatePaddingSeekBar();
                break;
        }

    }
}
