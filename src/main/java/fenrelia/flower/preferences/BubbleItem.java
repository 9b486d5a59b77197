/*
 * Holds one bubble choice: a name, an icon and a padding fixed at construction, plus three color
 * fields that the constructor leaves at 0 for callers to assign.
 */
package fenrelia.flower.preferences;

import android.graphics.drawable.Drawable;

public class BubbleItem {
    public final Drawable icon;
    public final int padding;
    public final String name;
    public int color;
    public int badgeColor;
    public int notificationColor;

    public BubbleItem(String str, Drawable drawable, int i) {
        this.name = str;
        this.icon = drawable;
        this.padding = i;
    }
}
