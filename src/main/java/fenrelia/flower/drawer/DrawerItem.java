package fenrelia.flower.drawer;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Base class of the items that are placed in the drawer.
 * <p>
 * Items are sorted according to {@link #sortMode} and {@link #sortReversed}.
 */
public abstract class DrawerItem implements Comparable {
    /**
     * The sort mode of the items collection
     *
     * @see #compareTo(Object)
     */
    public static int sortMode = 0;
    /**
     * true if the sort is reversed
     */
    public static boolean sortReversed = false;

    public int launchType = 0;

    /**
     * ID of the item, used as the key of the cached views.
     */
    public int itemId = 0;

    /**
     * Sort key of mode 1.
     */
    public int rank;

    /**
     * Label of the item, used for sorting and filtering.
     */
    public String label;

    protected int flags = 0;
    protected int usageCount = 0;
    protected int customOrder = 0;
    public int state = 0;
    public abstract void reloadIcon();
    /**
     * @return an icon for this item.
     */
    public Bitmap getIcon() {
        return loadIcon(false);
    }

    public abstract Bitmap loadIcon(boolean b);
    public abstract Uri getIconUri();

    /**
     * @return true if the favorite flag is set.
     */
    public boolean isFavorite() {
        // Bit value 2 of flags marks a favorite.
        return((flags & 2) != 0);
    }

    /**
     * @return true if the state of the item is 0
     */
    public boolean isAvailable() {
        return ( state == 0 );
    }

    private static int compareInts(int i1, int i2) {
        // Plain comparison rather than subtraction, so extreme values cannot overflow.
        return i1 < i2 ? -1 : i1 == i2 ? 0 : 1;
    }

    /**
     * Applies a new icon.
     */
    public abstract boolean applyIcon(Bitmap bm);

    /**
     * Throws ClassCastException for non-DrawerItem arguments. In the label mode a null label
     * throws NullPointerException.
     */
    public int compareTo(Object another) {
        DrawerItem obj = (DrawerItem) another;
        int result = 0;
        switch (sortMode) {
            default: // label
                result = label.compareToIgnoreCase(obj.label);
                break;
            case 1: // By rank, descending
                // Arguments swapped so the higher rank comes first.
                result = compareInts(obj.rank, rank);
                break;
            case 2:
                result = compareInts(usageCount, obj.usageCount);
                break;
            case 3:
                result = compareInts(this.customOrder, obj.customOrder);
                break;
        }
        // sortReversed negates whichever mode was used.
        return sortReversed ? -result : result;
    }
}
