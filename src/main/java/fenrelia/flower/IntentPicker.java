/*
 * Activity that lets the user pick an item for the action number passed in the "action" extra and
 * returns the choice to its caller. Actions 8 and 12 fill the grid through ShortcutLoadTask; all
 * others use IntentPickerAdapter with a click listener. initViews then sets up the search field
 * and the title. Results arriving in onActivityResult become this activity's result before it
 * finishes, and a picked widget id is turned into a shortcut intent.
 */
package fenrelia.flower;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import fenrelia.smartdrawer.R;

public class IntentPicker extends Activity {

    public static final int DEFAULT_ACTION = 0;
    /**
     * The user id a picked app carries when it names none; the picked item's own id goes in the
     * "android.intentpicker.extrauserid" extra.
     */
    static final int USER_HANDLE_EXTRA = -1;
    GridView gridView;
    EditText searchBox;
    ListAdapter adapter;
    /**
     * -1 means no valid action, and onCreate finishes on it.
     */
    int action = -1;
    boolean smallScreen = false;

    /**
     * Needs the layout to be set first; with action 8 the search box is hidden.
     */
    public void initViews() {
        searchBox = findViewById(R.id.searchIntent);
        Drawable icon = getResources().getDrawable(R.drawable.ic_search);
        if (icon != null) {
            icon.mutate();
            icon = icon.getConstantState().newDrawable();
            icon.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff545454"), PorterDuff.Mode.SRC_ATOP));
        }
        searchBox.addTextChangedListener(new IntentPickerSearchWatcher(this));
        searchBox.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        if (action == 8) {
            searchBox.setVisibility(View.GONE);
        }

        // Title is the entry of the actions array at the current action index
        int[] actions = new int[]{action};
        String[] titles = new String[actions.length];
        String[] actionNames = getResources().getStringArray(R.array.actions);
        for (int i = 0; i < actions.length; i++) {
            titles[i] = actionNames[actions[i]];
        }
        setTitle(titles[0]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String a = "onActivityResult() called with: requestCode = [" + requestCode
                + "], resultCode = [" + resultCode + "], data = [" + data + "]";

        // Finishing without setResult leaves the caller the default RESULT_CANCELED.
        if (data == null) {
            finish();
            return;
        }
        // Only RESULT_OK is passed on; any other code finishes with no result set.
        if (resultCode == RESULT_OK) {
            // For request 6306, the returned widget id (-1 if absent) is wrapped in a showwidget
            // intent. That intent is set as EXTRA_SHORTCUT_INTENT with the name "widget" and
            // replaces data.
            if (requestCode == 6306) {
                int widgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                Intent intent = new Intent();
                Intent appIntent = new Intent("fenrelia.smartlauncher.showwidget").putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appIntent);
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "widget");
                data = intent;
            }
            setResult(resultCode, data);
        }
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        try {
            // A missing extras bundle throws here; the exception is swallowed and action stays -1.
            action = getIntent().getExtras().getInt("action", -1);
        } catch (Exception e) {
        }

        if (action == -1) {
            finish();
            return;
        }


        smallScreen = !(getResources().getBoolean(R.bool.is_large_screen));
        if (smallScreen) {
            setTheme(R.style.Theme_MyThemeActionBar);
        } else {
            setTheme(R.style.Theme_Material_Dialog);
            // On large screens the dialog theme sizes the window to its content.
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        }

        // Must precede setContentView, which both branches below call.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if (action != 8 &&
                action != 12) {
            setContentView(R.layout.activity_intent_picker);
            gridView = findViewById(R.id.gridView1);

            adapter = new IntentPickerAdapter(this);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new ShortcutPickerItemClickListener(this));

        } else {
            setContentView(R.layout.activity_intent_picker);
            gridView = findViewById(R.id.gridView1);
            // In this branch adapter stays null and no click listener is set here.
            new ShortcutLoadTask(this, null).execute();
        }
        initViews();


    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }
}
