package fenrelia.flower.preferences;

/**
 * Base class for items that are displayed in {@link SelectorActivity}
 */
public abstract class ThemeItem implements Comparable, CountProvider {
    /**
     * Each flag must be a distinct power of two so that all of them fit in one int.
     */
    private static final int THEME_IS_PAID = 1;
    private static final int THEME_IS_HIGHLIGHTED = 2;
    private static final int THEME_IS_INSTALLED = 4;
    private static final int THEME_IS_INVALID = 8;

    final String typeName;

    public String author;

    int sortOrder;

    public final String packageName;

    /**
     * Theme's name
     */
    public final String label;

    /**
     * Timestamp of theme's latest update
     */
    final long updateTime;

    /**
     * Flags about the item itself
     */
    private int flags;

    /**
     * The kind of UI theme: 1 for Flower, 2 for Grid
     */
    int kind = 0;

    ThemeItem(String packageName, String label, String thumbnailName, long updateTime) {
        this.packageName = packageName;
        this.label = label;
        this.updateTime = updateTime;
        // Holds the simple name of the concrete subclass, not of ThemeItem.
        typeName = getClass().getSimpleName();
    }

    public boolean isInstalled() {
        return (flags & THEME_IS_INSTALLED) != 0;
    }

    public boolean isHighlighted() {
        return (flags & THEME_IS_HIGHLIGHTED) != 0;
    }

    /**
     * Tells whether this theme is invalid or corrupted
     */
    public boolean isInvalid() {
        return (flags & THEME_IS_INVALID) != 0;
    }

    /**
     * Returns this so calls can be chained, as loadContent does.
     */
    public ThemeItem setInstalled(boolean installed) {
        flags = installed ? (flags | THEME_IS_INSTALLED) : (flags & ~THEME_IS_INSTALLED);
        return this;
    }

    /**
     * Sets whether this theme should be highlighted
     */
    public ThemeItem setHighlighted(boolean highlighted) {
        flags = highlighted ? (flags | THEME_IS_HIGHLIGHTED) : (flags & ~THEME_IS_HIGHLIGHTED);
        return this;
    }

    @Override
    public int compareTo(Object o) {
        ThemeItem other = (ThemeItem) o;

        // Orders items by ascending sortOrder.
        return sortOrder - other.sortOrder;
    }

    public abstract String getThumbnailUrl();

    public abstract String getPreviewUrl();

    public abstract String getDetailsUrl();

    boolean isPaid() {
        return (flags & THEME_IS_PAID) != 0;
    }

    /**
     * A null argument throws NullPointerException on unboxing.
     */
    void setPaid(Boolean paid) {
        flags = paid ? (flags | THEME_IS_PAID) : (flags & ~THEME_IS_PAID);
    }
}
