/*
 * Lists activities for a picker: either the activities that answer a given intent, mapped to
 * launchable entries, or, by mode, theme and icon-pack providers or the activities most used in
 * the current two-hour slot. Each constructor fills items and sets the shared flags that decide
 * whether "None", "Defaults" and a trailing "Other" or "download more" row are shown. getCount and
 * getView both read those flags to shift positions, so the flags must not change between
 * construction and display.
 */
package fenrelia.flower.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import fenrelia.flower.HomeScreen;
import fenrelia.flower.RemoteConfig;
import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Adapter listing theme, icon pack and launcher activities, optionally preceded by
 * "None" and "Defaults" entries and followed by an "Other" entry.
 * @see SuggestionUploader
 */
public class AppListAdapter extends BaseAdapter implements Filterable {
	/**
	 * The three show flags are static, so they are shared by every adapter instance and each
	 * constructor overwrites them.
	 */
	public static boolean showNoneItem;
	public static boolean showDefaultItem;
	private final Context context;
	public static boolean showDownloadMore; // the last item reads "download more" instead of "other"
	/**
	 * Holds ResolveInfo entries only; getView reaches them by subtracting the leading None and
	 * Defaults rows from the list position.
	 */
	public List items = new ArrayList<ResolveInfo>();
    public boolean showOtherItem = true;
	public int textColor = Color.BLACK;
	private final LayoutInflater inflater;
    private ActivityFilter filter;
	public static final int MODE_THEME = 0;
	public static final int MODE_NOTIFICATION = 4;
	public static final int MODE_NOOTHER = 3;

    PackageManager packageManager;

	/**
	 * The intent must carry an action, because its action is compared against
	 * ACTION_CREATE_SHORTCUT before anything else is done with it.
	 */
	public AppListAdapter(final Context context, final Intent intent) {
		this.context = context;
		showNoneItem = false;
		showDefaultItem = false;
		showDownloadMore = false;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		packageManager = context.getPackageManager();
		List<ResolveInfo> finalList;

		List<ResolveInfo> activityList;


        GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP);
		activityList = packageManager.queryIntentActivities(intent, 0);

        // Shortcut creators are kept as resolved; every other result is swapped for the launcher
        // activities of its package.
        if (intent.getAction().compareTo(Intent.ACTION_CREATE_SHORTCUT) != 0) {
            for (int idx = 0; idx < activityList.size(); idx++) {
                ResolveInfo ri = activityList.get(idx);
                Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.setPackage(ri.activityInfo.packageName);
                List<ResolveInfo> resolved = packageManager.queryIntentActivities(launchIntent, 0);
                // Checks whether this exact activity is also one of its package's launcher
                // entries.
                boolean isLaunchable = false;
                for (int i = 0; i < resolved.size(); i++) {
                    ResolveInfo rInfo = resolved.get(i);
                    if (ri.activityInfo.name.equals(rInfo.activityInfo.name))
                        isLaunchable = true;
                }
                ActivityInfo aInfo = ri.activityInfo;

                // A launchable activity narrows the query to itself; otherwise the query returns
                // all launcher activities of the package, so an app can contribute several rows.
                if (isLaunchable) {
                    launchIntent.setClassName(aInfo.packageName, aInfo.name);
                } else {
                    launchIntent = new Intent().addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ri.activityInfo.packageName);
                }
                List<ResolveInfo> launchable = packageManager.queryIntentActivities(launchIntent, 0);
                // A package can be reached from several resolved activities, so duplicates are
                // dropped by package plus activity name.
                addAllUnique(launchable);
            }
            finalList = (List<ResolveInfo>) items;
        } else
            finalList = activityList;

        Collections.sort(finalList, new ResolveInfo.DisplayNameComparator(packageManager));

        items = finalList;
    }

    /**
     * Scans items linearly and appends only when no entry has both the same package name and the
     * same activity name; returns true when the item was added.
     */
    public boolean addUnique(ResolveInfo item) {
        boolean packageName = false;
        boolean name = false;
        boolean output = false;
        for (ResolveInfo info : (List<ResolveInfo>) items) {
            packageName = info.activityInfo.packageName.compareTo(item.activityInfo.packageName) == 0;
            name = info.activityInfo.name.compareTo(item.activityInfo.name) == 0;
            if (packageName && name) {
                output = true;
                break;
            }
        }
        if (output) {
            return false;
        }
        return items.add(item);
    }

    /**
     * Returns true if at least one element was new.
     */
    public boolean addAllUnique(List list) {
        boolean changed = false;
        for (ResolveInfo item : (List<ResolveInfo>) list) {
            if (addUnique(item)) {
                changed = true;
            }
        }
        return changed;
    }

	public AppListAdapter(final Context mContext, int mode) {
		context = mContext;
		showDownloadMore = true;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Mode dependent intent-filter choice
        if(mode == MODE_NOTIFICATION) {
            // Notification mode shows only statistics rows, with no extra rows before or after
            // them.
            showNoneItem = false;
            showDefaultItem = false;
            showDownloadMore = false;
            showOtherItem = false;
            packageManager = mContext.getPackageManager();
            StatsDatabase database = new StatsDatabase(mContext);
            if (database.dbHelper != null) {
                try {
                    database.database = database.dbHelper.getWritableDatabase();
                } catch (Exception exception) {

                }
            }
            // If the database cannot be opened, the adapter stays empty and only the extra-row
            // flags apply.
            if (database.database == null)
                return;
            Calendar calendar = Calendar.getInstance();
            // Integer division groups hours into two-hour slots: 15 / 2 * 2 gives 14, the same
            // slot as 14.
            int time = calendar.get(Calendar.HOUR_OF_DAY) / 2 * 2;
            String[] columns = { "packagename", "activityname" };
            String where = "time =\"" + time + "\"";
            String orderBy = "counter DESC";
            String limit = "5";
            // Takes the five highest counters recorded for this slot.
            Cursor cursor = database.database.query("stats", columns, where, null, null, null, orderBy, limit);


            while (cursor.moveToNext()) {
                String packageName = cursor.getString(cursor.getColumnIndex("packagename"));
                String activityName = cursor.getString(cursor.getColumnIndex("activityname"));
                Intent statIntent = new Intent().setClassName(packageName, activityName);
                List matches = packageManager.queryIntentActivities(statIntent, 0);
                // Rows whose activity no longer resolves are skipped, so fewer than five entries
                // can appear.
                if (matches.size() > 0)
                    items.add(matches.get(0));
            }
            cursor.close();
            if (database.database != null)
                database.database.close();
            return;
        }

        packageManager = mContext.getPackageManager();
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("com.anddoes.launcher.THEME");
		List<ResolveInfo> resolved = packageManager.queryIntentActivities(intent, 0);
		// items becomes the returned list itself, and later results are appended to it.
		items = resolved;

		intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("fenrelia.smartlauncher.ICONPROVIDER");
		resolved = packageManager.queryIntentActivities(intent, 0);
		items.addAll(resolved);

        // Theme mode adds icon pickers, theme providers and this launcher's own home screen, and
        // shows no None or Defaults row.
        if (mode == MODE_THEME) { //themes
            showNoneItem = false;
            showDefaultItem = false;
            showOtherItem = true;
            Intent pickIntent = new Intent();
            pickIntent.setAction("org.adw.launcher.items.ACTION_PICK_ICON");
            items.addAll(packageManager.queryIntentActivities(pickIntent, 0));
            pickIntent.setAction("fenrelia.smartlauncher.THEMES");
            items.addAll(packageManager.queryIntentActivities(pickIntent, 0));
            Intent homeIntent = new Intent(mContext, HomeScreen.class);
            resolved = packageManager.queryIntentActivities(homeIntent, 0);
            items.addAll(resolved);
        } else {
            showNoneItem = true;
            showOtherItem = true;
            Intent themeIntent = new Intent();
            themeIntent.setAction("org.adw.launcher.THEMES");
            items.addAll(packageManager.queryIntentActivities(themeIntent, 0));
            // MODE_NOOTHER still shows None and Other, but not Defaults or the extra theme
            // providers.
            if (mode == MODE_NOOTHER) {
                showDefaultItem = false;
            } else {
                showDefaultItem = true;
                themeIntent = new Intent();
                themeIntent.setAction("fenrelia.smartlauncher.THEMES");
                items.addAll(packageManager.queryIntentActivities(themeIntent, 0));
            }
        }

        // Any non-zero edition type hides the trailing row, whatever the mode chose.
        if(RemoteConfig.editionType != 0) {
            showOtherItem = false;
        }
        // keep only the first activity of each package
        int i = 0;
        // Earlier entries win, so [A/x, B/y, A/z] becomes [A/x, B/y]; this runs before sorting, so
        // the survivor depends on query order.
        while(items.size() > i) {
            String currentPkg = ((ResolveInfo) items.get(i)).activityInfo.packageName;
            int j = i+1;
            while(items.size() > j) {
                if(currentPkg.equals(((ResolveInfo) items.get(j)).activityInfo.packageName))
                    items.remove(j);
                else j++;
            }
            i++;
        }
        // Sorted by the label the package manager shows, after deduplication.
        Collections.sort(items, new ResolveInfo.DisplayNameComparator(packageManager));
	}

	@Override
    public int getCount() {
        int count = items.size();
		if(showOtherItem)
			count++;   // additional item for Other
		if(showNoneItem)
			count++;   // additional item for nothing	
		if(showDefaultItem)
			count++;   // additional item for defaults
		//actual count: count + null + def + other
        return count;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and then reused.
        if(filter == null)
            filter = new ActivityFilter(this, null);
        return filter;
    }

    @Override
    public Object getItem(final int position) {
        // No row maps to an object here; callers look up items with the same offsets getView uses.
        return null;
    }
    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Recycled rows reuse the holder stored in their tag, so the label and icon views are not
        // looked up again.
        View v = convertView;
		ActivityViewHolder holder = null;
		
		if (v == null) {
			v = inflater.inflate(R.layout.list_item_intent_64dp, parent, false);        
			holder = new ActivityViewHolder(this, null);
			holder.label = v.findViewById(R.id.text);
			holder.icon = v.findViewById(R.id.icon);
	        v.setTag(holder);
		} else {
			holder = (ActivityViewHolder) v.getTag();
		}
		
		holder.label.setTextColor(textColor);
		int entryPosition = position;
		// Each leading row consumes position 0 and shifts the rest down by one.
		if(showNoneItem) {
          if(entryPosition == 0) {
              holder.label.setText(R.string.none);
              holder.icon.setImageResource(0);
              return v;
          }
          entryPosition--;   //don't consider the None item
		}
		
		if(showDefaultItem) {
          if(entryPosition == 0) {
              holder.label.setText(R.string.defaults);
              holder.icon.setImageResource(R.drawable.ic_launcher);
              return v;
          }
          entryPosition--;   //don't consider the Defaults item
		}
		
		// Compared with the raw position, because the last row is last regardless of the leading
		// rows.
		if(showOtherItem && position == getCount()-1) {
          if (showDownloadMore) {
              holder.label.setText(R.string.downloadmore);
          } else {
              holder.label.setText(R.string.act_other);
          }
          holder.icon.setImageResource(R.drawable.ic_otherapp_48dp);
          return v;
		}
		// Label and icon are loaded from the package manager each time a row is bound.
		holder.label.setText(((ResolveInfo) items.get(entryPosition)).activityInfo.loadLabel(packageManager).toString());
		holder.icon.setImageDrawable(((ResolveInfo) items.get(entryPosition)).loadIcon(packageManager));
		return v;
    }
}
