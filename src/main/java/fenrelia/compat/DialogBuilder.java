/*
 * Builds dialogs on one shared layout, dialog_simple_material, whose title, message, content area
 * and button bar are filled in by setter calls before show. Each constructor picks a window theme
 * by API level and sets the content view. Every later method finds its target view by id in the
 * window's decor view and edits it in place, so the setters can run in any order on this one
 * Dialog. The grid methods size a GridView to hold all its items without scrolling and append it
 * to the content area. show skips display when the owning activity is finishing.
 */
package fenrelia.compat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface.OnDismissListener;
import android.os.Build;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

public class DialogBuilder {

    /**
     * The single dialog this builder configures; getDialog exposes it for settings not covered
     * here, such as the cancelability that PermissionHelper sets.
     */
    Dialog dialog;
    /**
     * Row height used by addAdapterGrid and addIconGrid; it starts at 0, so call setRowHeightDp
     * first, or the grid's height is only its padding.
     */
    int rowHeightDp;
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public DialogBuilder(Context context) {
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            // On Lollipop and later the app's own dialog style is used without a title bar;
            // requestWindowFeature has to come before setContentView.
            dialog = new Dialog(context, R.style.MyTheme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            // API 11 to 20 use the platform Holo dialog theme, and only API 14 and later also set
            // the dim amount.
            dialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                dialog.getWindow().setDimAmount(0.2f);
            }
        } else {
            dialog = new Dialog(context, android.R.style.Theme_Light_Panel);
        }
        // Before Lollipop the decor view gets the app's dialog background drawable instead of the
        // theme's.
        if (!GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP))
            dialog.getWindow().getDecorView().setBackgroundResource(R.drawable.mtrl_dialog_bg);
        dialog.setContentView(R.layout.dialog_simple_material);
        // Wraps the window around the layout in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ((TextView)dialog.findViewById(R.id.title)).setTextColor(getContext().getResources().getColor(R.color.texth1));
    }

    /**
     * Creates a dialog with the dark dialog theme
     * @param context
     * @param dark not used
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public  DialogBuilder(Context context, boolean dark){
        // Same API choice as the light constructor but with dark styles; unlike it, this one keeps
        // the theme background below Lollipop and leaves the title color as the layout defines it.
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            dialog = new Dialog(context, R.style.MyTheme_DarkDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            dialog = new Dialog(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
            if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                dialog.getWindow().setDimAmount(0.2f);
            }
        } else {
            dialog = new Dialog(context, android.R.style.Theme_Panel);
        }
        dialog.setContentView(R.layout.dialog_simple_material);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Context getContext() {
        return dialog.getContext();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public TextView getMessageView(){
        return dialog.getWindow().getDecorView().findViewById(R.id.message);
    }

    /**
     * Hides the negative button
     */
    public void hideNegativeButton() {
        // Clears the listener and text as well as hiding the button; the button bar itself stays
        // visible.
        TextView button = dialog.getWindow().getDecorView().findViewById(R.id.negativeButton);
        button.setOnClickListener(null);
        button.setText("");
        button.setVisibility(View.GONE);
        dialog.getWindow().getDecorView().findViewById(R.id.buttonbar).setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        View titleToHide = dialog.getWindow().getDecorView().findViewById(R.id.title);
        titleToHide.setVisibility(View.GONE);
    }

    /**
     * Adds a GridView to the content of the Dialog
     * @param adapter the BaseAdapter that provides the elements inside the GridView
     * @param onItemClickListener the listener called on click
     */
    public GridView addAdapterGrid(BaseAdapter adapter, OnItemClickListener onItemClickListener) {
        // The item count is read right after setAdapter, so the adapter must already hold its
        // data; items added later do not change the fixed height.
        ViewGroup content = dialog.getWindow().getDecorView().findViewById(R.id.content);
        Context mCtx = dialog.getContext();

        GridView grid = new GridView(mCtx);
        grid.setPadding(0,0,0,0);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(onItemClickListener);
        grid.setOnItemLongClickListener(null);

        int mVerticalPadding = grid.getPaddingTop() + grid.getPaddingBottom();
        int mItemCount = grid.getCount();
        int mItemHeight = GeneralTools.dpToPx(rowHeightDp);
        // Counts every item as its own row: for example, with dpToPx(rowHeightDp) = 96 and 5
        // items, the height is 96 × 5 + 0 = 480 px, since the padding is 0 here.
        int mHeight = mItemHeight * mItemCount + mVerticalPadding;
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
        grid.setFocusable(false);

        content.addView(grid);

        // Before Lollipop the app's light selector drawable replaces the default item highlight.
        if (!GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP))
            grid.setSelector(R.drawable.list_selected_light);

        return grid;
    }

    /**
     * Adds a GridView to the content of the Dialog
     * @param strings the content of the GridView
     * @param onItemClickListener the listener called on click
     */
    public GridView addTextGrid(String[] strings, OnItemClickListener onItemClickListener) {
        ViewGroup content = dialog.getWindow().getDecorView().findViewById(R.id.content);
        Context mCtx = dialog.getContext();

        GridView grid = new GridView(mCtx);
        // Each string becomes one row from list_item_onlytext, shown in its R.id.text view.
        grid.setAdapter(new ArrayAdapter<String>(dialog.getContext(), R.layout.list_item_onlytext, R.id.text, strings));
        grid.setPadding(0,0,0, GeneralTools.dpToPx(16));
        grid.setOnItemClickListener(onItemClickListener);

        int mVerticalPadding = grid.getPaddingTop() + grid.getPaddingBottom();
        int mItemCount = grid.getCount();

        // Rows here are a fixed 48 dp whatever rowHeightDp holds: with 3 strings, dpToPx(48) = 96
        // and dpToPx(16) = 32, the height is 96 × 3 + 32 = 320 px.
        int mItemHeight = GeneralTools.dpToPx(48);
        int mHeight = mItemHeight * mItemCount + mVerticalPadding;
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
        grid.setFocusable(false);

        content.addView(grid);

        if (!GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP))
            grid.setSelector(R.drawable.list_selected_light);

        return grid;
    }

    /**
     * Replaces the content of the Dialog with the given view
     * @param mView
     */
    public void setContentView(View mView) {
        // Removes any grid or view added earlier, so add grids after calling this, not before.
        ViewGroup content = dialog.getWindow().getDecorView().findViewById(R.id.content);
        content.removeAllViews();
        content.addView(mView);
    }

    /**
     * Adds a GridView to the content of the Dialog
     * @param strings the strings in the GridView
     * @param iconResIds one icon for each string
     * @param onItemClickListener the listener called on click
     */
    public void addIconGrid(String[] strings, int[] iconResIds, int itemLayout, OnItemClickListener onItemClickListener) {
        ViewGroup content = dialog.getWindow().getDecorView().findViewById(R.id.content);
        Context mCtx = dialog.getContext();

        GridView grid = new GridView(mCtx);
        // IconTextAdapter pairs strings[i] with iconResIds[i] inside itemLayout, so iconResIds
        // needs at least as many entries as strings.
        grid.setAdapter(new IconTextAdapter(strings, iconResIds, itemLayout, dialog.getLayoutInflater()));
        grid.setOnItemClickListener(onItemClickListener);
        grid.setPadding(0,0,0, GeneralTools.dpToPx(16));

        int mVerticalPadding = grid.getPaddingTop() + grid.getPaddingBottom();
        int mItemCount = grid.getCount();
        // Uses rowHeightDp as addAdapterGrid does, plus the 16 dp bottom padding; unlike the other
        // grid methods it does not return the grid.
        int mItemHeight = GeneralTools.dpToPx(rowHeightDp);
        int mHeight = mItemHeight * mItemCount + mVerticalPadding;
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
        grid.setFocusable(false);

        content.addView(grid);

        if (!GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP))
            grid.setSelector(R.drawable.list_selected_light);
    }

    public void setRowHeightDp(int h){
        rowHeightDp = h;
    }

    public void setMessageRes(int resId){
        setMessage(dialog.getContext().getString(resId));
    }

    /**
     * Keeps the styling of the spans, unlike setMessage, which takes a plain String.
     */
    public void setSpannedMessage(Spanned message){
        ((TextView)dialog.getWindow().getDecorView().findViewById(R.id.message)).setText(message);
        dialog.getWindow().getDecorView().findViewById(R.id.message).setVisibility(View.VISIBLE);
    }

    public void setMessage(String message){
        ((TextView)dialog.getWindow().getDecorView().findViewById(R.id.message)).setText(message);
        dialog.getWindow().getDecorView().findViewById(R.id.message).setVisibility(View.VISIBLE);
    }

    /**
     * Uses the negative button slot with the platform cancel text and a DismissClickListener, so
     * it and setNegativeButton overwrite each other.
     */
    public void showCancelButton(){
        TextView button = dialog.getWindow().getDecorView().findViewById(R.id.negativeButton);
        button.setOnClickListener(new DismissClickListener(this));
        button.setText(android.R.string.cancel);
        button.setVisibility(View.VISIBLE);
        dialog.getWindow().getDecorView().findViewById(R.id.buttonbar).setVisibility(View.VISIBLE);
    }

    public void setNegativeButtonRes(int resId, OnClickListener onClickListener){
        setNegativeButton(getContext().getString(resId), onClickListener);
    }

    /**
     * Each button setter also reveals the shared button bar. The listener is not wrapped, so the
     * dialog stays open after a click unless the listener dismisses it.
     */
    public void setNegativeButton(String text, OnClickListener onClickListener){
        TextView button = dialog.getWindow().getDecorView().findViewById(R.id.negativeButton);
        button.setOnClickListener(onClickListener);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        dialog.getWindow().getDecorView().findViewById(R.id.buttonbar).setVisibility(View.VISIBLE);
    }

    public void setNeutralButton(String text, OnClickListener onClickListener){
        TextView button = dialog.getWindow().getDecorView().findViewById(R.id.neutralButton);
        button.setOnClickListener(onClickListener);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        dialog.getWindow().getDecorView().findViewById(R.id.buttonbar).setVisibility(View.VISIBLE);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
    }

    public void setPositiveButtonRes(int resId, OnClickListener onClickListener){
        setPositiveButton(getContext().getString(resId), onClickListener);
    }

    public void setPositiveButton(String text, OnClickListener onClickListener){
        TextView button = dialog.getWindow().getDecorView().findViewById(R.id.positiveButton);
        button.setOnClickListener(onClickListener);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        dialog.getWindow().getDecorView().findViewById(R.id.buttonbar).setVisibility(View.VISIBLE);
    }

    public void setTitleRes(int text){
        setTitle(dialog.getContext().getString(text));
    }

    public void setTitle(String title){
        ((TextView)dialog.getWindow().getDecorView().findViewById(R.id.title)).setText(title);
        dialog.getWindow().getDecorView().findViewById(R.id.title).setVisibility(View.VISIBLE);
    }

    public void show() {
        Context context = dialog.getContext();
        // Unwraps ContextWrapper layers, for example a ContextThemeWrapper around an Activity,
        // until it reaches an Activity or a context that is not a wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Adding a window for a finishing activity fails, so that case is skipped; a context that
        // is not an Activity is shown without this check.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()
                ) {
            dialog.show();
        }
    }
}
