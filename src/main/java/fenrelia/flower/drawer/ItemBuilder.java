package fenrelia.flower.drawer;

/**
 * Builds the DrawerItem of one "drawer" row for {@link AppDatabase}: an {@link AppItem} for an
 * app activity, a {@link ShortcutItem} for an intent shortcut, or a {@link CachedBitmapItem} for a
 * deep shortcut (set with {@link #setShortcut(String, String)}).
 * <p>
 * The row's counter becomes the item's rank (launch count, "most used" order), its installation
 * date the usage count read by the "first install" order, in seconds so it fits an int, its
 * position the custom order and its visibility the state (1 hidden).
 */
class ItemBuilder {
    private final int id;
    private final int userId;
    private String packageName;
    private String activityName;
    private String intentUri;
    private String shortcutId;

    private int active;
    private String category;
    private int counter;
    private int counterSearch;
    private int flags;
    private long installation;
    private String label;
    private int position;
    private int visibility;

    ItemBuilder(int id, int userId) {
        this.id = id;
        this.userId = userId;
    }

    ItemBuilder(int id, int userId, String packageName, String activityName) {
        this(id, userId);
        this.packageName = packageName;
        this.activityName = activityName;
    }

    ItemBuilder(int id, int userId, String intentUri) {
        this(id, userId);
        this.intentUri = intentUri;
    }

    /**
     * Makes the row a deep shortcut of the given package.
     */
    void setShortcut(String packageName, String shortcutId) {
        this.packageName = packageName;
        this.shortcutId = shortcutId;
    }

    void setActive(int active) {
        this.active = active;
    }

    void setCategory(String category) {
        this.category = category;
    }

    void setCounter(int counter) {
        this.counter = counter;
    }

    void setCounterSearch(int counterSearch) {
        this.counterSearch = counterSearch;
    }

    void setFlags(int flags) {
        this.flags = flags;
    }

    void setInstallation(long installation) {
        this.installation = installation;
    }

    void setLabel(String label) {
        this.label = label;
    }

    void setPosition(int position) {
        this.position = position;
    }

    void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    DrawerItem build() {
        DrawerItem item;
        if (shortcutId != null) {
            item = new CachedBitmapItem(id, userId, packageName, shortcutId, label, counter, flags, position);
        } else if (intentUri != null) {
            item = new ShortcutItem(id, userId, intentUri, packageName, label, 0, counter, counter, 0, flags, position);
        } else {
            item = new AppItem(id, packageName, activityName, userId, null, label, 0, 0, visibility, counter,
                    counter, flags, position);
        }
        item.state = visibility;
        item.usageCount = (int) (installation / 1000L);
        return item;
    }
}
