/*
 * Activity that lets the user choose a custom icon for the app named by the "packagename" extra;
 * without that extra it shows error 200 and finishes. onCreate picks the theme by screen size,
 * sets the layout and title, tints the search field's icon and starts IconPackLoadTask. setupGrid
 * then fills the grid from items; it needs searchBox, which onCreate sets, before it can attach
 * the search watcher.
 */
package fenrelia.flower;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

import java.util.List;

/**
 * Activity used to select a custom icon.
 */

public class IconPicker extends Activity {
    GridView gridView;
    EditText searchBox;
    List items;
    Resources resources;
    String packageName;
    int columnWidth;
    /**
     * Integer.MIN_VALUE lies outside any real grid position.
     */
    int firstVisibleItem = Integer.MIN_VALUE;
    boolean smallScreen = true;

    /**
     * Also hides the progress bar, so it belongs after loading has finished.
     */
    @SuppressLint("NewApi")
    void setupGrid() {
        findViewById(R.id.progressBar1).setVisibility(View.GONE);
        gridView = findViewById(R.id.gridView1);

        gridView.setNumColumns(GridView.AUTO_FIT);
        // Each column is the icon width plus 8 dp, e.g. 48 + 8 = 56 dp on a small screen.
        gridView.setColumnWidth(GeneralTools.dpToPx(8) + columnWidth);
        gridView.setPadding(GeneralTools.dpToPx(8), GeneralTools.dpToPx(16), GeneralTools.dpToPx(8), GeneralTools.dpToPx(16));
        gridView.setClipToPadding(false);
        gridView.setVerticalSpacing(GeneralTools.dpToPx(15));

        gridView.setAdapter(new IconPickerAdapter(IconPicker.this, items));

        searchBox.addTextChangedListener(new IconPickerSearchWatcher(this));

        gridView.setOnItemClickListener(new IconPickerItemListener(this));

        gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        gridView.setFastScrollEnabled(true);
        gridView.setOnScrollListener(new IconPickerScrollListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is chosen before any content view exists, because it styles only views
        // inflated afterwards.
        smallScreen = !(getResources().getBoolean(R.bool.is_large_screen));
        if (smallScreen) {
            setTheme(R.style.Theme_MyThemeActionBar);
        } else {
            setTheme(R.style.Theme_Material_Dialog);
        }

        columnWidth = GeneralTools.dpToPx(getResources().getBoolean(R.bool.is_large_screen) ?
                64 : 48);

        // requestFeature must come before setContentView, which is called only below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        packageName = getIntent().getStringExtra("packagename");

        if (packageName != null) {
            setContentView(R.layout.activity_icon_picker);

            IconPackLoadTask loaderTask = new IconPackLoadTask(this);
            loaderTask.execute();

            try {
                // The app label becomes the title; a failed lookup is only printed and leaves the
                // layout's own title text.
                setTitle(getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(packageName, 0)).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The drawable is mutated and copied from its constant state so the tint does not
            // change the shared ic_search drawable elsewhere.
            Drawable icon = getResources().getDrawable(R.drawable.ic_search).mutate();
            if (icon.getConstantState() != null) {
                icon = icon.getConstantState().newDrawable();
            }

            icon.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff545454"), PorterDuff.Mode.SRC_ATOP));
            searchBox = findViewById(R.id.searchIntent);
            // From API 17 the icon goes on the start side, which follows right-to-left layouts.
            if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                searchBox.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            } else {
                searchBox.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
        } else {
            Toast.makeText(this, getString(R.string.error) + " 200", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }
}
