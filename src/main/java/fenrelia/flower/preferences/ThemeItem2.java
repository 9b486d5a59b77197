/*
 * ThemeItem that counts as one entry and builds its URLs from its package name. The preview and
 * details URLs prefix the package name with RemoteConfig static URLs for "increaserating" and
 * "themes/thumb".
 */
package fenrelia.flower.preferences;

import fenrelia.flower.AppContext;

class ThemeItem2 extends ThemeItem implements CountProvider {
    ThemeItem2(String packageName, String label, String thumbnailName, long updateTime) {
        super(packageName, label, thumbnailName, updateTime);
        // Runs after the ThemeItem constructor, turning a null author into "" for code that reads
        // it.
        if (this.author == null) {
            this.author = "";
        }
    }

    @Override
    public int count() {
        return 1;
    }

    @Override
    public String getPreviewUrl() {
        return fenrelia.flower.RemoteConfig.getInstance().getStaticUrl("increaserating") + this.packageName;
    }

    @Override
    public String getThumbnailUrl() {
        // Local path in the app cache; package "a.b" gives cacheDir + "/thumb/a.b.png".
        return AppContext.getInstance().getCacheDir() + "/thumb/" + this.packageName + ".png";
    }

    @Override
    public String getDetailsUrl() {
        return fenrelia.flower.RemoteConfig.getInstance().getStaticUrl("themes/thumb") + this.packageName;
    }
}
