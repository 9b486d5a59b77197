/*
 * Represents one preview cell: a target shown through one icon source. The target is an app
 * component, a shortcut or a category. The constructor records the target kind in sourceType and
 * computes the pixel size. getIconUri combines source and target into a URI with scheme sl and
 * authority fenrelia.flower, which the picker's Picasso loads. Built-in options choose a path
 * ending in theme or original. Icon packs add iconPackName and use a path ending in iconpack.
 */
package fenrelia.flower.iconPicker;

import android.content.ComponentName;
import android.net.Uri;

import fenrelia.flower.AppContext;
import fenrelia.flower.drawer.DrawerItem;
import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

/**
 * Source types: 2 an app component or a shortcut, 3 a category.
 */
public class IconRequestItem extends IconPickerItem {
    /**
     * Set by the constructor and final, so a request never changes its target kind.
     */
    private final int sourceType;
    private int iconSize;
    /**
     * The icon provider. The adapter reads it to choose the click listener.
     */
    IconPickerItem source;
    /**
     * Only one of category, shortcut and component is set, matching the constructor used.
     */
    private String category;
    private DrawerItem shortcut;
    private ComponentName component;

    /**
     * Generates an iconpack request
     * @param source     The provider of the request
     * @param category   Category of the requested icon
     */
    IconRequestItem(IconPickerItem source, String category) {
        this.category = category;
        sourceType = 3;
        this.source = source;
        updateIconSize();
    }

    /**
     * Generates an iconpack request
     * @param source     The provider of the request
     * @param component  The componentName needed to load the icon
     */
    public IconRequestItem(IconPickerItem source, ComponentName component) {
        this.component = component;
        sourceType = 2;
        this.source = source;
        updateIconSize();
    }

    /**
     * Generates an iconpack request
     * @param source     The provider of the request
     * @param item       The shortcut that has to be loaded
     * @see #getIconUri()
     */
    public IconRequestItem(IconPickerItem source, DrawerItem item) {
        shortcut = item;
        sourceType = 2;
        this.source = source;
        updateIconSize();
    }

    /**
     * Uses the same 56 or 64 dp formula as the adapter, so the size requested in the URI matches
     * the cell's icon size.
     */
    private void updateIconSize() {
        iconSize = GeneralTools.dpToPx(AppContext.getInstance().getResources()
                .getBoolean(R.bool.is_large_screen) ? 64.0f : 56.0f);
    }

    /**
     * Returns null when no URI applies: gallery options, unchecked options, and icon packs asked
     * for a shortcut.
     */
    @Override
    public Uri getIconUri() {
        Uri iconUri = null;
        if (source instanceof IconSourceOption) {
            // Unchecked options are every type except 0, 2 and 4. They fall back to the option's
            // own URI, which is null for all of them, since only type 4 has one.
            if (!source.isChecked()) {
                iconUri = source.getIconUri();
            } else {
                IconSourceOption sourceOption = (IconSourceOption) source;

                // Every generated URI has scheme sl and authority fenrelia.flower. The path names
                // the target and the variant, and the query names the item.
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("sl");
                builder.authority("fenrelia.flower");
                switch (sourceType) {
                    case 2:
                        if (component != null) {
                            builder.appendQueryParameter("packageName", component.getPackageName());
                            builder.appendQueryParameter("activityName",
                                    component.getClassName());
                            builder.appendQueryParameter("iconSize", String.valueOf(iconSize));

                            // Example: component com.example/com.example.Main with the
                            // current-theme option (type 0) yields path icons/theme with query
                            // packageName=com.example, activityName=com.example.Main and iconSize
                            // in pixels. Type 4 keeps the query but sets no path.
                            switch (sourceOption.type) {
                                case 0:
                                    builder.path("icons/theme");
                                    iconUri = builder.build();
                                    break;
                                case 2:
                                    builder.path("icons/original");
                                    iconUri = builder.build(); // The original icon
                                    break;
                                case 1:
                                    // The gallery has no preview
                                    break;
                                default:
                                    iconUri = builder.build();
                            }
                            // Leaves the sourceType switch, so the shortcut branch is reached only
                            // when component is null.
                            break;
                        } else if (shortcut != null) {
                            // A shortcut is named by its itemId and launchType, sent as id and
                            // userId. The paths mirror the component ones under shortcuts/.
                            builder.appendQueryParameter("id",
                                    String.valueOf(shortcut.itemId));
                            builder.appendQueryParameter("userId",
                                    String.valueOf(shortcut.launchType));
                            builder.appendQueryParameter("iconSize", String.valueOf(iconSize));

                            switch (sourceOption.type) {
                                case 0:
                                    builder.path("shortcuts/theme");
                                    iconUri = builder.build();
                                    break;
                                case 2:
                                    builder.path("shortcuts/original");
                                    iconUri = builder.build(); // The original icon
                                    break;
                                case 1:
                                    break;
                                default:
                                    iconUri = builder.build();
                            }
                        } else {
                            // With neither a component nor a shortcut, the URI carries only scheme
                            // and authority.
                            iconUri = builder.build();
                        }
                        break;
                    case 3:
                        // Categories send categoryName and use category/theme or
                        // category/original. The gallery again gives null.
                        builder.appendQueryParameter("categoryName", category);
                        builder.appendQueryParameter("iconSize", String.valueOf(iconSize));

                        switch (sourceOption.type) {
                            case 0:
                                builder.path("category/theme");
                                iconUri = builder.build();
                                break;
                            case 2:
                                builder.path("category/original");
                                iconUri = builder.build();
                                break;
                            case 1:
                                break;
                            default:
                                iconUri = builder.build();
                        }
                        break;
                    default:
                        iconUri = builder.build();
                        break;
                }
            }
        } else if (source instanceof ResolveInfoItem) {
            // Icon packs add iconPackName, the pack's package, and use an iconpack path. With a
            // shortcut and no component, no URI is built.
            ResolveInfoItem resolveInfoItem = (ResolveInfoItem) source;
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("sl");
            builder.authority("fenrelia.flower");

            switch (sourceType) {
                case 2:
                    if (component != null) {
                        builder.appendQueryParameter("packageName", component.getPackageName());
                        builder.appendQueryParameter("activityName", component.getClassName());
                        builder.appendQueryParameter("iconSize", String.valueOf(iconSize));
                        builder.appendQueryParameter("iconPackName", resolveInfoItem.packageName);
                        builder.path("icons/iconpack");
                        iconUri = builder.build();
                    }
                    break;
                case 3:
                    builder.appendQueryParameter("categoryName", category);
                    builder.appendQueryParameter("iconSize", String.valueOf(iconSize));
                    builder.appendQueryParameter("iconPackName", resolveInfoItem.packageName);
                    builder.path("category/iconpack");
                    iconUri = builder.build();
                    break;
                default:
                    iconUri = builder.build();
            }
        }
        return iconUri;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public int getSpanSize() {
        return 1;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isChecked() {
        return true;
    }
}
