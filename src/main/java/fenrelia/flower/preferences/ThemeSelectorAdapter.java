/*
 * RecyclerView adapter for the selector activities that displays filteredItems, a subset of items
 * built by SearchFilter. Each entry's class sets its view type (ThemeItem2 1001, AppListEntry
 * 1002, TextListEntry 1003, IncreaseRatingItem 1004, else 0), and onCreateViewHolder and
 * onBindViewHolder switch on the same codes. Theme thumbnails load from a cached file through the
 * activity's Picasso instance, or through a Volley request whose callbacks receive the position.
 * addItem, clearItems, removeByPackage and setHidePremium each rerun the filter with an empty
 * query to rebuild filteredItems.
 */
package fenrelia.flower.preferences;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import fenrelia.compat.ClickableViewHolder;
import fenrelia.compat.ItemTouchListener;
import fenrelia.flower.AppContext;
import fenrelia.flower.preferences.customView.ThemeThumbLayout;
import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

public class ThemeSelectorAdapter extends RecyclerView.Adapter {
    /**
     * Shared by all adapters; the status strip background is taken by index: 0 active, 1 ready, 2
     * invalid, 3 premium and 4 free, as used in onBindViewHolder.
     */
    private static RoundRectDrawableCache statusDrawables = new RoundRectDrawableCache(null);
    /**
     * When true, SearchFilter drops paid themes from every result, even for an empty query.
     */
    boolean hidePremium;
    Activity activity;
    /**
     * The caller's list, stored without copying; addItem and removeByPackage change it in place.
     */
    ArrayList items;
    /**
     * The displayed subset that SearchFilter rebuilds; every position in this adapter indexes this
     * list, not items.
     */
    ArrayList filteredItems;
    /**
     * Taken from the SelectorActivity's requestQueue field, so the constructor requires the
     * activity to be a SelectorActivity.
     */
    private com.squareup.picasso.Picasso imageLoader;
    private Filter searchFilter;

    ThemeSelectorAdapter(Activity activity, ArrayList arrayList) {
        this.filteredItems = new ArrayList<>();
        this.hidePremium = false;
        this.activity = activity;
        this.items = arrayList;
        this.filteredItems.addAll(this.items);
        this.imageLoader = ((SelectorActivity) activity).requestQueue;
    }

    /**
     * Puts a loaded drawable on the thumbnail at adapter position i. If the image already shows a
     * TransitionDrawable it is replaced directly; otherwise it fades in from transparent over 200
     * ms. Any exception, such as a null holder when that position is not laid out, is swallowed.
     */
    static void setIconDrawable(ThemeSelectorAdapter themeSelectorAdapter, int i, Drawable drawable) {
        try {
            ItemViewHolder2 thumbHolder = (ItemViewHolder2) ((SelectorActivity) themeSelectorAdapter.activity).recyclerView.findViewHolderForAdapterPosition(i);
            if (thumbHolder.image.getDrawable() instanceof TransitionDrawable) {
                thumbHolder.image.setImageDrawable(drawable);
                return;
            }
            Drawable[] drawables = {new ColorDrawable(0), drawable};
            TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
            thumbHolder.image.setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(200);
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        return this.filteredItems.size();
    }

    @Override
    public int getItemViewType(int i) {
        // An index past the end of filteredItems gives type 0 instead of throwing, and entries of
        // other classes give 0 as well.
        try {
            CountProvider countProvider = (CountProvider) this.filteredItems.get(i);
            if (countProvider instanceof TextListEntry) {
                return 1003;
            }
            if (countProvider instanceof AppListEntry) {
                return 1002;
            }
            if ((countProvider instanceof ThemeItem2)) {
                return 1001;
            }
            return countProvider instanceof IncreaseRatingItem ? 1004 : 0;
        } catch (IndexOutOfBoundsException ignored) {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final ItemTouchListener itemTouchListener;
        final ClickableViewHolder clickableViewHolder = (ClickableViewHolder) holder;
        int itemViewType = getItemViewType(i);
        // Text headers get only their text and no click listener, hence the early return.
        if (itemViewType == 1003) {
            TextViewHolder textViewHolder = (TextViewHolder) clickableViewHolder;
            textViewHolder.textView.setText(((TextListEntry) this.filteredItems.get(i)).text);
            return;
        } else if (itemViewType == 1002) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) clickableViewHolder;
            AppListEntry appListEntry = (AppListEntry) this.filteredItems.get(i);
            ((ImageView) itemViewHolder.view.findViewById(R.id.icon)).setImageDrawable(appListEntry.icon);
            String label = appListEntry.label;
            if (label == null) {
                label = "null";
            }
            itemViewHolder.label.setText(label);
            itemViewHolder.setListener(new ThemeSelectorCallback(this));
            itemTouchListener = new ThemeItemClickCallback(this, clickableViewHolder);
        } else if (itemViewType == 1004 || itemViewType == 1001) {
            ItemViewHolder2 thumbHolder = (ItemViewHolder2) clickableViewHolder;
            String authorLine;
            thumbHolder.image.setImageDrawable(null);
            ThemeItem themeItem;
            // Both 1001 and 1004 positions are cast to ThemeItem here, so an entry of either type
            // must be a ThemeItem or this line throws.
            themeItem = (ThemeItem) this.filteredItems.get(i);
            // Highlighted items, and every item inside LockscreenSelector, get a one-line label;
            // the rest get two lines for label and author.
            if (themeItem.isHighlighted() || (this.activity instanceof LockscreenSelector)) {
                thumbHolder.label.setLines(1);
            } else {
                thumbHolder.label.setLines(2);
            }
            StringBuilder text = new StringBuilder().append(themeItem.label);
            if (themeItem.author != null) {
                authorLine = "\n" + themeItem.author;
            } else {
                authorLine = "";
            }
            text.append(authorLine);
            SpannableString spannableString = new SpannableString(text.toString());
            // Bold covers the label characters and the 0.8 size span covers the rest; with label
            // "Neon" and author "Ann" the text "Neon\nAnn" has bold on 0 to 4 and the smaller size
            // on 4 to 8, and without an author the second span is empty.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, themeItem.label.length(), 0);
            spannableString.setSpan(new RelativeSizeSpan(0.8f), themeItem.label.length(), spannableString.length(), 0);
            thumbHolder.label.setText(spannableString);
            // The status is chosen in order: invalid first, then installed (active), highlighted
            // (ready), paid (premium) and free otherwise; each branch sets both the text and the
            // matching strip drawable.
            if (!themeItem.isInvalid()) {
                if (!themeItem.isInstalled()) {
                    if (!themeItem.isHighlighted()) {
                        if (!themeItem.isPaid()) {
                            thumbHolder.statusText.setText(R.string.free);
                            thumbHolder.bottomPadding.setBackgroundDrawable(statusDrawables.getDrawable(4));
                        } else {
                            thumbHolder.statusText.setText(R.string.premium);
                            thumbHolder.bottomPadding.setBackgroundDrawable(statusDrawables.getDrawable(3));
                        }
                    } else {
                        thumbHolder.statusText.setText(R.string.ready);
                        thumbHolder.bottomPadding.setBackgroundDrawable(statusDrawables.getDrawable(1));
                    }
                } else {
                    thumbHolder.statusText.setText(R.string.active);
                    thumbHolder.bottomPadding.setBackgroundDrawable(statusDrawables.getDrawable(0));
                }
            } else {
                thumbHolder.statusText.setText("Invalid");
                thumbHolder.bottomPadding.setBackgroundDrawable(statusDrawables.getDrawable(2));
            }
            // A transparent placeholder is set before loading, so a recycled holder does not keep
            // the previous item's thumbnail while the new one arrives.
            thumbHolder.image.setImageDrawable(new ColorDrawable(0));
            thumbHolder.customView.setNewIndicator(false);
            // Items from other packages get a cached or downloaded thumbnail and a new badge;
            // items of this app's own package get a bundled preview only inside ThemeSelector.
            if (!themeItem.packageName.equals(AppContext.getInstance().getPackageName())) {
                GregorianCalendar themeUpdated = new GregorianCalendar(TimeZone.getTimeZone("UTC+1"));
                // updateTime is in seconds, hence the factor 1000; the cached file counts as newer
                // only when its lastModified is positive, since File.lastModified returns 0 for a
                // missing file, and falls after that moment.
                themeUpdated.setTimeInMillis(themeItem.updateTime * 1000L);
                GregorianCalendar thumbnailModified = new GregorianCalendar();
                boolean isUpdated = false;
                try {
                    Long lastModified = Long.valueOf(new File(themeItem.getThumbnailUrl()).lastModified());
                    if (lastModified > 0) {
                        thumbnailModified.setTimeInMillis(lastModified);
                        if (themeUpdated.before(thumbnailModified)) {
                            isUpdated = true;
                        }
                    }
                } catch (Exception e) {
                    Log.e(themeItem.typeName, "isUpdated", e.fillInStackTrace());
                }
                if (isUpdated) {
                    // The cached thumbnail is newer than the theme, load it from disk
                    File file = new File(themeItem.getThumbnailUrl());
                    com.squareup.picasso.RequestCreator creator = this.imageLoader.load(file);
                    creator.tag(themeItem.packageName);
                    creator.into(thumbHolder.image, null);
                } else {
                    String detailsUrl = themeItem.getDetailsUrl();
                    // Otherwise the image comes from a Volley request for the details URL, with
                    // success and error callbacks that hold position i; the tag lets requests for
                    // that URL be cancelled by tag.
                    com.android.volley.Request imageHeadersRequest = new ImageHeadersRequest(this, detailsUrl, new ThumbnailLoadCallback(this, detailsUrl, i, themeItem), 0, 0, Bitmap.Config.RGB_565, new ThumbnailErrorCallback(this, i));
                    imageHeadersRequest.setTag("downloadBitmap:" + detailsUrl);
                    AppContext.getInstance().getRequestQueue().add(imageHeadersRequest);
                }
                // Themes updated within the last 30 days are marked as new
                boolean isNew = System.currentTimeMillis() / 1000L - themeItem.updateTime < 2592000L;
                thumbHolder.customView.setNewIndicator(isNew);
            } else if (this.activity instanceof ThemeSelector) {
                // Kinds 1 and 2 load bundled preview images; any other kind keeps the transparent
                // placeholder.
                if (themeItem.kind == 1) {
                    com.squareup.picasso.RequestCreator creator = this.imageLoader.load(R.drawable.flowerpreview);
                    creator.tag("flower");
                    creator.into(thumbHolder.image, null);
                }
                if (themeItem.kind == 2) {
                    com.squareup.picasso.RequestCreator creator = this.imageLoader.load(R.drawable.gridpreview);
                    creator.tag("grid");
                    creator.into(thumbHolder.image, null);
                }
            }
            itemTouchListener = new SelectorItemListener(this, clickableViewHolder);
        } else {
            return;
        }
        // Only types 1001, 1002 and 1004 reach this line; 1003 and unknown types returned earlier
        // without a listener.
        clickableViewHolder.setListener(itemTouchListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ClickableViewHolder viewHolder;
        switch (i) {
            // Themes and rating items share the thumbnail layout and differ only in the listener
            // attached when the holder is created.
            case 1001:
            case 1004: {
                ItemViewHolder2 thumbHolder = new ItemViewHolder2(new ThemeThumbLayout(viewGroup.getContext()));
                thumbHolder.setListener(i == 1004 ? new LockscreenSelectorListener(this) : new ThemeItemListener(this));
                return thumbHolder;
            }
            case 1002: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_intent_64dp, null);
                view.setPadding(0, 0, 0, 0);
                view.setBackgroundResource(R.drawable.card_bg_play);
                ((TextView) view.findViewById(R.id.text)).setTextColor(-14606047);
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).setMargins(GeneralTools.pxToDp(16), GeneralTools.pxToDp(80), GeneralTools.pxToDp(16), GeneralTools.pxToDp(16));
                viewHolder = new ItemViewHolder(this, view);
                viewHolder.setListener(new ThemeSelectorListener(this));
                return viewHolder;
            }
            case 1003: {
                TextView textView = new TextView(viewGroup.getContext());
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(-1962934273);
                textView.setPadding(GeneralTools.dpToPx(8.0f), GeneralTools.dpToPx(8.0f), GeneralTools.dpToPx(8.0f), GeneralTools.dpToPx(8.0f));
                return new TextViewHolder(textView);
            }
            // Unknown types get a bare ClickableViewHolder, which onBindViewHolder leaves
            // untouched.
            default:
                viewHolder = new ClickableViewHolder(viewGroup);
                return viewHolder;
        }
    }

    /**
     * Inserts the theme two places before the first AppListEntry in items, so an AppListEntry at
     * index 5 puts it at index 3; with no AppListEntry nothing is inserted, but the filter still
     * reruns.
     */
    public void addItem(ThemeItem themeItem) {
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i) instanceof AppListEntry) {
                this.items.add(i - 2, themeItem);
                break;
            }
        }
        ((SearchFilter) getSearchFilter()).filter("");
    }

    /**
     * Empties both lists, then reruns the filter so that publishResults tells the view to redraw;
     * Filter does its work on a worker thread, so the refresh arrives later.
     */
    public void clearItems() {
        this.items.clear();
        this.filteredItems.clear();
        ((SearchFilter) getSearchFilter()).filter("");
    }

    /**
     * Created on first use and reused afterwards, so all filtering for this adapter goes through
     * one SearchFilter.
     */
    public Filter getSearchFilter() {
        if (this.searchFilter == null) {
            this.searchFilter = new SearchFilter(this);
        }
        return this.searchFilter;
    }

    /**
     * Returns null for a position outside filteredItems instead of throwing.
     */
    public CountProvider getItem(int i) {
        try {
            return (CountProvider) this.filteredItems.get(i);
        } catch (IndexOutOfBoundsException ignored) {
            return null;
        }
    }

    /**
     * Searches the full items list, so themes hidden by the current filter still count as present.
     */
    boolean containsPackage(String packageName) {
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof ThemeItem && packageName.equals(((ThemeItem) next).packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first ThemeItem in items with this package and returns its index in items, or -1
     * for a null name or no match; filteredItems is rebuilt by the filter, so the returned index
     * need not match a displayed position.
     */
    public int removeByPackage(String packageName) {
        if (packageName == null) {
            return -1;
        }
        for (int i = 0; i < this.items.size(); i++) {
            Object obj = this.items.get(i);
            if ((obj instanceof ThemeItem) && packageName.equals(((ThemeItem) obj).packageName)) {
                this.items.remove(obj);
                ((SearchFilter) getSearchFilter()).filter("");
                return i;
            }
        }
        return -1;
    }

    /**
     * Storing the flag alone does not change the list; the empty-query filter run applies it.
     */
    public void setHidePremium(boolean hidePremium) {
        this.hidePremium = hidePremium;
        getSearchFilter().filter("");
    }
}
