/*
 * Shows the list of HTML5 games as a one-column grid and hides the progress bar. onCreate picks a
 * theme by screen size, builds the layout, and hands this activity to a grid adapter and a click
 * listener. The title is written into the layout's own text view.
 */
package fenrelia.flower.webApp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import fenrelia.smartdrawer.R;

public class HTML5GamePicker extends Activity {

    /**
     * Display names, matched by index to gameSlugs; both hold 20 entries, so any entry added or
     * removed must change both arrays at the same position.
     */
    String[] gameTitles = {
            "Bike Racing",
            " 2020!",
            " Down The Hill",
            " Fly with Rope",
            " Candy Rain 3",
            " Bubble Shooter Saga",
            " Drag Race 3D",
            " Real Freekick 3D",
            " Discolors",
            " Griddlers Deluxe",
            " Toss a paper",
            " Farm Day",
            " Timbermen",
            " Jump up",
            " Crazy Birds 2",
            " Skylands",
            " Tower Stack",
            " Parking Training",
            " Crossy Temple",
            " Viking King",
            };
    String[] gameSlugs = {
            "bike-racing",
            "2020",
            "down-the-hill",
            "fly-with-rope",
            "candy-rain-3",
            "bubble-shooter-saga",
            "drag-race-3D",
            "real-freekick-3D",
            "discolors",
            "griddlers-deluxe",
            "toss-a-paper",
            "farm-day",
            "timbermen",
            "jump-up",
            "crazy-birds-2",
            "skylands",
            "tower-stack",
            "parking-training",
            "crossy-temple",
            "viking-king",
    };

    boolean smallScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Small screens get the action-bar theme and large screens get the dialog theme; setTheme
        // has to run before setContentView for the inflated views to use it.
        smallScreen = !getResources().getBoolean(R.bool.is_large_screen);
        int style = smallScreen ? R.style.Theme_MyThemeActionBar : R.style.Theme_Material_Dialog;
        setTheme(style);
        // requestFeature must come before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_icon_picker);

        GridView gridView = findViewById(R.id.gridView1);
        // A single column makes the grid lay out as a plain vertical list.
        gridView.setNumColumns(1);
        gridView.setAdapter(new GameGridAdapter(this));
        gridView.setOnItemClickListener(new GameItemClickListener(this));

        findViewById(R.id.progressBar1).setVisibility(View.GONE);

        setTitle("HTML5 Games");
    }

    /**
     * Writes into the layout's title view rather than the window title, so it must not be called
     * before setContentView.
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView titleview = findViewById(R.id.title);
        titleview.setText(title);
    }

}
