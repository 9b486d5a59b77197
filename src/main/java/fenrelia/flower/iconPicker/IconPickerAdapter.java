/*
 * Builds and shows the icon picker list. Each constructor fills items in display order: a selected
 * header, one IconRequestItem per usable source so the target's icon is previewed from each
 * source, a spacer, a second header, and then every enabled entry. getItemViewType maps each item
 * class to a view type, and onCreateViewHolder builds the matching view in code. onBindViewHolder
 * loads icons through a Picasso instance that all adapters share and attaches one of five
 * listeners. The listeners read items and context back from the adapter by position.
 */
package fenrelia.flower.iconPicker;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fenrelia.compat.ClickableViewHolder;
import fenrelia.compat.ItemTouchListener;
import fenrelia.flower.AppContext;
import fenrelia.flower.drawer.DrawerItem;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.util.ArrayList;

/**
 * View types: 1000 preview item, 1001 and 1002 intent item, 1003 spacer, 1004 header.
 */
class IconPickerAdapter extends RecyclerView.Adapter {
    /**
     * Pixel heights for the 1003 spacer rows and 1004 header rows, converted once when the class
     * loads.
     */
    private static final int SPACER_HEIGHT = GeneralTools.dpToPx(8.0f);
    private static final int HEADER_HEIGHT = GeneralTools.dpToPx(48.0f);
    /**
     * The hosting IconPickerComplete, which every constructor requires. The listeners cast it back
     * to call its result methods.
     */
    final Context context;
    /**
     * Icon edge in pixels, set in preloadIcons. It fixes the height of the 1000 cells.
     */
    private int iconSize;
    private Picasso imageLoader;
    /**
     * Static, so the Picasso instance with IconRequestHandler is built for the first adapter and
     * reused by every later one.
     */
    private static Picasso sharedImageLoader;

    /**
     * Raw list of mixed IconPickerItem subclasses in display order. Every position is cast to
     * IconPickerItem, so only those types may be added.
     */
    ArrayList items;
    /**
     * One instance of each listener per adapter, shared by all holders. Each listener finds its
     * item from the position passed to it.
     */
    private ItemTouchListener
            galleryListener = new GalleryListener(this),
            notThemedListener = new NotThemedListener(this),
            currentThemeListener = new CurrentThemeListener(this),
            iconPackListener = new IconPackListener(this),
            themeListener = new ThemeLaunchListener(this);

    /**
     * Builds the list for a DrawerItem. Only IconSourceOption entries other than the gallery (type
     * 1) get a request; other sources appear only in the lower part, and only if enabled. Example:
     * sources [option 0, option 1, option 2] give Preview, requests for 0 and 2, spacer,
     * Iconpacks, option 1. Option 1 lands last because only types 1 and 3 are enabled.
     */
    IconPickerAdapter(IconPickerComplete context, ArrayList resolveInfoList, DrawerItem item) {
        super();
        this.context = context;

        // The capacity is only a hint. ArrayList grows if more entries are added.
        items = new ArrayList(resolveInfoList.size() + 5);
        items.add(new CustomIconItem("Preview", true));
        for (Object obj : resolveInfoList) {
            IconPickerItem iconPickerItem = (IconPickerItem) obj;

            if (iconPickerItem instanceof IconSourceOption &&
                    ((IconSourceOption) iconPickerItem).type != 1)
                items.add(new IconRequestItem(iconPickerItem, item));
        }

        items.add(new DefaultIconItem());
        items.add(new CustomIconItem("Iconpacks", false));

        for (Object iconPickerItem : resolveInfoList) {
            if (((IconPickerItem) iconPickerItem).isEnabled())
                items.add(iconPickerItem);
        }

        preloadIcons();
    }

    /**
     * Builds the list for an app component. The first pass skips the gallery and any
     * ResolveInfoItem whose package equals the DrawerTheme preference. It keeps DefaultIconItem
     * entries as they are and wraps each other source in a request for comp. Enabled entries of
     * _themes follow the second header.
     */
    IconPickerAdapter(IconPickerComplete context,
                      ArrayList<IconPickerItem> builtIn, ArrayList _themes,
                      ComponentName comp) {
        super();
        this.context = context;

        items = new ArrayList(builtIn.size() * 2 + 5);
        items.add(new CustomIconItem(context.getString(R.string.suggestions),
                true));
        String currentThemePackage = PrefsHelper.getStringPref(context, "DrawerTheme", "");
        for (IconPickerItem iconPickerItem : builtIn) {

            if (!(iconPickerItem instanceof IconSourceOption &&
                    ((IconSourceOption) iconPickerItem).type == 1) &&
                    !(iconPickerItem instanceof ResolveInfoItem &&
                            ((ResolveInfoItem) iconPickerItem).packageName
                                    .equals(currentThemePackage))) {

                if (iconPickerItem instanceof DefaultIconItem) items.add(iconPickerItem);
                else items.add(new IconRequestItem(iconPickerItem, comp));
            }
        }

        items.add(new DefaultIconItem());
        items.add(new CustomIconItem(context.getString(R.string.icon_iconpack), false));

        for (Object a : _themes) {
            if (((IconPickerItem) a).isEnabled()) {
                items.add(a);
            }
        }

        preloadIcons();
    }

    /**
     * Same layout as the component constructor, but requests are built for a category name and no
     * theme package is filtered out.
     */
    IconPickerAdapter(IconPickerComplete iconPickerComplete,
                      ArrayList<IconPickerItem> builtIn, ArrayList _themes,
                      String category) {
        super();
        this.context = iconPickerComplete;

        items = new ArrayList(builtIn.size() * 2 + 5);
        items.add(new CustomIconItem(iconPickerComplete.getString(R.string.suggestions),
                true));
        for (IconPickerItem iconPickerItem : builtIn) {

            if (!(iconPickerItem instanceof IconSourceOption &&
                    ((IconSourceOption) iconPickerItem).type == 1)) {
                if (iconPickerItem instanceof DefaultIconItem) items.add(iconPickerItem);
                else items.add(new IconRequestItem(iconPickerItem, category));
            }
        }
        items.add(new DefaultIconItem());
        items.add(new CustomIconItem(iconPickerComplete.getString(R.string
                .icon_iconpack), false));

        for (Object a : _themes) {
            if (((IconPickerItem) a).isEnabled()) {
                items.add(a);
            }
        }

        preloadIcons();
    }

    /**
     * Sets the icon size and the shared loader, then calls fetch on each ResolveInfoItem's icon
     * URI so Picasso starts loading before any cell is bound. It must run after items is filled.
     */
    private void preloadIcons() {
        // 56 dp normally, 64 dp when is_large_screen is true. IconRequestItem uses the same
        // formula for the iconSize it puts in its URIs.
        iconSize = GeneralTools.dpToPx(AppContext.getInstance().getResources()
                .getBoolean(R.bool.is_large_screen) ? 64.0f : 56.0f);

        // Request handlers can only be given to Picasso through its Builder, so IconRequestHandler
        // is added before build().
        if (sharedImageLoader == null) {
            Picasso.Builder builder = new Picasso.Builder(context);
            builder.addRequestHandler(new IconRequestHandler());
            sharedImageLoader = builder.build();
        }
        imageLoader = sharedImageLoader;
        for (Object item : items) {
            if (item instanceof ResolveInfoItem) {
                RequestCreator requestCreator = imageLoader.load(((IconPickerItem) item).getIconUri());
                requestCreator.fetch();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Out-of-range positions and unrecognised classes both yield 0.
     */
    @Override
    public int getItemViewType(int position) {
        IconPickerItem obj;
        try {
            obj = (IconPickerItem) items.get(position);
        } catch (IndexOutOfBoundsException e) {
            return 0;
        }

        // Sources (ResolveInfoItem, IconSourceOption) become 1001 text rows, requests become 1000
        // icon cells, DefaultIconItem becomes a 1003 spacer and CustomIconItem a 1004 header.
        if (obj instanceof ResolveInfoItem || obj instanceof IconSourceOption) {
            return 1001;
        } else if (obj instanceof IconRequestItem) {
            return 1000;
        } else if (obj instanceof DefaultIconItem) {
            return 1003;
        } else if (obj instanceof CustomIconItem) {
            return 1004;
        } else {
            Log.e("PickerAdapter", "getItemViewType: no view type for " + obj);
            return 0;
        }
    }

    /**
     * Builds each row in code. Types 1001 and 1002 get an IntentViewHolder around a dark
     * FrameLayout; the others get a plain ClickableViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case 1001:
            case 1002:
                FrameLayout frameLayout = new FrameLayout(context);

                // Inflated without a parent, so the layout root's own layout params are ignored.
                // The FrameLayout gives the view default params when it is added.
                View view = LayoutInflater.from(context).inflate(R.layout.list_item_intent_48dp, null, false);
                frameLayout.addView(view);

                GeneralTools.setSelectableBackground(view, false);
                frameLayout.setBackgroundColor(0xff1d2427);
                vh = new IntentViewHolder(frameLayout);
                break;
            case 1000:
                ImageView iv = new ImageView(AppContext.getInstance());
                int padding = GeneralTools.dpToPx(8.0f);

                // 8 dp of padding on each side of the icon
                iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        padding * 2 + iconSize));
                iv.setPadding(padding, padding, padding, padding);
                // The placeholder stays until the Picasso request in onBindViewHolder replaces it.
                iv.setImageResource(R.drawable.ic_placeholder);
                GeneralTools.setSelectableBackground(iv, false);

                vh = new ClickableViewHolder(iv);
                break;
            case 1003:
                FrameLayout emptySpot = new FrameLayout(context);
                emptySpot.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        SPACER_HEIGHT));
                vh = new ClickableViewHolder(emptySpot);
                break;
            case 1004:
                TextView textView = new TextView(context);
                textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        HEADER_HEIGHT));
                textView.setTextColor(0xff00aee5);
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                textView.setTextSize(14.0f);
                textView.setTypeface(GeneralTools.isApi21
                        ? Typeface.create("sans-serif-medium", Typeface.NORMAL)
                        : Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                // Horizontal padding is twice the vertical: 16 dp left and right, 8 dp top and
                // bottom, inside the 48 dp header height.
                int p = GeneralTools.dpToPx(8.0f);
                textView.setPadding(p * 2, p, p * 2, p);

                vh = new ClickableViewHolder(textView);
                break;
        }
        return vh;
    }

    /**
     * Recomputes the view type from the position. It casts the holder to ClickableViewHolder,
     * which each holder made above is. Listeners are set or cleared per row because holders are
     * recycled across positions.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        ClickableViewHolder holder = ((ClickableViewHolder) viewHolder);

        switch (viewType) {
            case 1001:
                IntentViewHolder intentHolder = (IntentViewHolder) holder;

                IconPickerItem resolveInfo = (IconPickerItem) items.get(position);
                intentHolder.text.setText(resolveInfo.getLabel());

                // Sources with a URI load through Picasso without a fade and at high priority.
                // Options without one, such as the gallery, show getDrawable2 directly.
                if (resolveInfo.getIconUri() != null) {
                    RequestCreator requestCreator = imageLoader.load(resolveInfo.getIconUri());
                    requestCreator.noFade();
                    requestCreator.priority(Picasso.Priority.HIGH);
                    requestCreator.into(intentHolder.icon, null);
                } else {
                    intentHolder.icon.setImageDrawable(resolveInfo.getDrawable2());
                }

                ItemTouchListener listener;
                // Only gallery (1) and type 3 options get a listener. Other option types clear the
                // recycled holder's listener and return.
                if (resolveInfo instanceof IconSourceOption) switch (((IconSourceOption)
                        resolveInfo).type) {
                    case 1:
                        listener = galleryListener;
                        break;
                    case 3:
                        listener = currentThemeListener;
                        break;
                    default:
                        holder.setListener(null);
                        return;
                } else listener = themeListener;
                // In a 1001 row, anything that is not an option is a ResolveInfoItem, so it gets
                // themeListener.
                holder.setListener(listener);
                break;
            case 1000:
                IconPickerItem iconPickerItem = (IconPickerItem) items.get(position);
                Uri iconUri = ((IconPickerItem) items.get(position)).getIconUri();
                boolean isRequest = iconPickerItem instanceof IconRequestItem;

                RequestCreator iconRequest;
                if (isRequest) {

                    // getIconUri can return null, for example for a gallery source, in which case
                    // Picasso shows only the placeholder.
                    iconRequest = imageLoader.load(iconUri);
                    iconRequest.placeholder(R.drawable.ic_placeholder);
                    iconRequest.into((ImageView) holder.itemView, null);
                } else if (iconPickerItem instanceof ResolveInfoItem) {
                    iconRequest = imageLoader.load(iconUri);
                    iconRequest.into((ImageView) holder.itemView, null);
                }

                // The listener follows the request's source: gallery, current theme (0), not
                // themed (2), none for other option types or, for any other source, an icon pack.
                if (isRequest) {
                    IconPickerItem source = ((IconRequestItem) iconPickerItem).source;
                    if (source instanceof IconSourceOption)
                        switch (((IconSourceOption) source).type) {
                            case 1:
                                holder.setListener(galleryListener);
                                break;
                            case 0:
                                holder.setListener(currentThemeListener);
                                break;
                            case 2:
                                holder.setListener(notThemedListener);
                                break;
                            default:
                                holder.setListener(null);
                                break;
                        }
                    else
                        holder.setListener(iconPackListener);
                }
                break;
            case 1003:
                // Spacers must not react to taps, so any listener left from recycling is removed.
                holder.setListener(null);
                break;
            case 1004:
                iconPickerItem = (IconPickerItem) items.get(position);
                if (iconPickerItem instanceof CustomIconItem) {
                    CustomIconItem thisItem = (CustomIconItem) iconPickerItem;
                    ((TextView) holder.itemView).setText(thisItem.title);

                    // Only headers built with selected false, like the icon-pack header, get the
                    // b_separator background. Resource 0 clears a background left on a recycled
                    // view.
                    if (!thisItem.selected) {
                        holder.itemView.setBackgroundResource(R.drawable.b_separator);
                    } else {
                        holder.itemView.setBackgroundResource(0);
                    }
                }
                break;
        }
    }

    /**
     * Returns null past the end; negative positions still throw from ArrayList.get.
     */
    public IconPickerItem getItem(int position) {
        return (position >= items.size()) ? null : (IconPickerItem) items.get(position);
    }
}
