/*
 * Shows all drawer items, including those marked hidden, sorted by HiddenAppComparator, for the
 * user to toggle through ToggleCheckListener. A search mode swaps the title bar for a search box
 * whose SearchTextWatcher filters the adapter, and back leaves that mode before leaving the
 * screen. Icons are fetched ahead through a Picasso instance built here with IconRequestHandler,
 * and that instance is shut down in onDestroy. Each stop sends a local appListChanged broadcast so
 * receivers in this process can pick up the changes.
 */
package fenrelia.flower.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import fenrelia.flower.AppContext;
import fenrelia.flower.RemoteConfig;
import fenrelia.flower.drawer.DrawerItem;
import fenrelia.flower.iconPicker.IconRequestHandler;
import fenrelia.smartdrawer.R;

import java.util.ArrayList;
import java.util.Collections;

public class HiddenApps extends Activity {

    ArrayList<DrawerItem> filteredApps = new ArrayList<>();
    Picasso imageLoader;
    HiddenAppsAdapter adapter;
    ArrayList<DrawerItem> apps;
    ListView listView;
    /**
     * True while the search box replaces the title bar; onBackPressed uses it to decide between
     * leaving search and leaving the activity.
     */
    private boolean searchMode;
    /**
     * Kept so the watcher is added to the search box only once, however often search mode is
     * entered.
     */
    private SearchTextWatcher searchWatcher;

    void enterSearchMode() {
        searchMode = true;

        findViewById(R.id.title).setVisibility(View.GONE);
        findViewById(R.id.searchbutton).setVisibility(View.GONE);
        findViewById(R.id.switchView).setVisibility(View.GONE);
        findViewById(R.id.switchLabel).setVisibility(View.GONE);
        EditText search = findViewById(R.id.searchBox);
        search.setVisibility(View.VISIBLE);
        search.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a soft request, right after the box takes focus.
        imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);

        // setOnEditorActionListener replaces any earlier listener, so calling it on every entry
        // leaves only one.
        search.setOnEditorActionListener(new HiddenAppsEditorActionListener(this, imm));
        if (searchWatcher == null) {
            searchWatcher = new SearchTextWatcher(this);
            search.addTextChangedListener(searchWatcher);
        }
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // In search mode, back only restores the title and search button, hides the keyboard and
        // clears the query.
        if (searchMode == true) {
            searchMode = false;

            findViewById(R.id.title).setVisibility(View.VISIBLE);
            findViewById(R.id.searchbutton).setVisibility(View.VISIBLE);
            EditText search = findViewById(R.id.searchBox);
            search.setVisibility(View.GONE);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            search.setText("");
        } else {
            super.onBackPressed();
            // The fade pair replaces the default exit animation for this screen.
            overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Drawable backgroundShape;
        // In no-theme mode the window is opaque black; otherwise it is black with alpha 0x88,
        // about 53% opacity, so the screen behind shows through.
        if (RemoteConfig.noThemeMode)
            backgroundShape = new ColorDrawable(0xff000000);
        else
            backgroundShape = new ColorDrawable(0x88000000);
        getWindow().setBackgroundDrawable(backgroundShape);
        // Zero decor padding and match-parent layout let the content fill the whole window.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.activity_hidden_apps);
        setTitle(R.string.cat_hidden);
        listView = findViewById(R.id.lv);

        // The true argument is passed so the list includes hidden items, since this screen is
        // where they are unhidden.
        apps = AppContext.getDrawerManager().getAllItems(true);
        Collections.sort(apps, new HiddenAppComparator(this));

        adapter = new HiddenAppsAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ToggleCheckListener(this));

        //search
        findViewById(R.id.searchbutton).setVisibility(View.VISIBLE);
        findViewById(R.id.searchbutton).setOnClickListener(new HiddenAppsClickListener(this));

        // The first filter pass uses an empty query, after the list, adapter and listeners are in
        // place.
        adapter.applyFilter("");

        // The field is null on a fresh activity, so one loader with the icon handler is built per
        // instance.
        if (imageLoader == null) {
            Picasso.Builder loaderBuilder = new Picasso.Builder(getBaseContext());
            loaderBuilder.loggingEnabled(true);
            loaderBuilder.addRequestHandler(new IconRequestHandler());
            imageLoader = loaderBuilder.build();
        }
        for (DrawerItem item : (ArrayList<DrawerItem>) apps)
            imageLoader.load(item.getIconUri()).fetch();
    }

    @Override
    protected void onDestroy() {
        imageLoader.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sent on every stop, whether or not anything was toggled.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("fenrelia.smartlauncher.appListChanged"));
    }

    @Override
    public void setTitle(int titleId) {
        ((TextView) findViewById(R.id.title)).setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }
}
