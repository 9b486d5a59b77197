/*
 * Supplies the rows of the intent picker's app list. The constructor starts an AppListAdapter
 * task, which fills items in the background and swaps the list in on the UI thread, so getCount is
 * 0 until it finishes. For each IntentPickerItem, a styled view held in appState under the item id
 * provides the label and top icon. Without one, the app label is looked up by package name, and
 * the layout's default icon and colour are shown.
 */
package fenrelia.flower;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

import java.util.ArrayList;

/**
 * Adapter che gestisce l'uso del database delle app, la loro visualizzazione, ecc
 */
class IntentPickerAdapter extends BaseAdapter {
    final IntentPicker picker;
    protected ArrayList items = new ArrayList();
    private LayoutInflater inflater = (LayoutInflater) AppContext.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    Filter filter;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    IntentPickerAdapter(IntentPicker instance) {
        this.picker = instance;
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            // From Honeycomb, execute() runs tasks one at a time on a shared serial executor. The
            // thread pool lets the load start without waiting behind other AsyncTasks.
            new AppListAdapter(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new AppListAdapter(this).execute();
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return (IntentPickerItem) items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row=convertView;
        ItemViewHolder holder;

        String packageName= ((IntentPickerItem)items.get(position)).packageName;

        final TextView styledViewModel = AppContext.getInstance().appState.getItem(((IntentPickerItem)items.get(position)).id);

        if(row!=null){
            holder=(ItemViewHolder)row.getTag();
        }
        else{
            holder=new ItemViewHolder(this);
            // Replaces the inflater with one from the parent's context, so rows inflate with that
            // context's theme.
            inflater = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            row=inflater.inflate(R.layout.list_item_intent_64dp, parent, false);

            holder.title=row.findViewById(R.id.text);
            holder.icon=row.findViewById(R.id.icon);
            // Layout defaults, restored when the row is reused for an item without a styled view.
            holder.title.setTag(holder.title.getTextColors());
            holder.icon.setTag(holder.icon.getDrawable());

            row.setTag(holder);
        }

        if (styledViewModel == null) {
            final String text = GeneralTools.getAppLabel(AppContext.getInstance(), packageName, "Unknown");
            holder.title.setText(text);
            holder.title.setTextColor((ColorStateList) holder.title.getTag());
            holder.icon.setImageDrawable((android.graphics.drawable.Drawable) holder.icon.getTag());
        } else {
            holder.title.setText(styledViewModel.getText());
            holder.title.setTextColor(0xff212121);
            // Index 1 of getCompoundDrawables is the top drawable; if it is null, the row is left
            // without an icon.
            holder.icon.setImageDrawable(styledViewModel.getCompoundDrawables()[1]);
        }


        return row;
    }
}
