/*
 * Theme list entry whose URLs are all built from its package name. The preview comes from the
 * lockscreen API's increaserating path, the details from the static lockscreen/thumb location, and
 * the thumbnail path is a PNG name under the cache directory's thumb folder.
 */
package fenrelia.flower.preferences;

import fenrelia.flower.AppContext;
import fenrelia.flower.RemoteConfig;

class IncreaseRatingItem extends ThemeItem implements CountProvider {
    public String itemId;

    IncreaseRatingItem(String pkg, String name, String localPath, String itemId, long order) {
        super(pkg, name, localPath, order);
        this.itemId = itemId;
    }

    @Override
    public String getPreviewUrl() {
        return RemoteConfig.getInstance().getApiUrl("lockscreen") + "increaserating/" + packageName;
    }

    @Override
    public String getThumbnailUrl() {
        return AppContext.getInstance().getCacheDir() + "/thumb/" + packageName + "_l.png";
    }

    @Override
    public String getDetailsUrl() {
        return RemoteConfig.getInstance().getStaticUrl("lockscreen/thumb") + packageName;
    }

    @Override
    public int count() {
        // Always counts as a single item.
        return 1;
    }
}
