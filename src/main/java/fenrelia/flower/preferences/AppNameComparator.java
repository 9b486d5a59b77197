/*
 * Orders drawer items alphabetically by label, ignoring case and surrounding whitespace, so "
 * zoom" sorts after "Apple"; arguments that are not DrawerItem throw ClassCastException.
 */
package fenrelia.flower.preferences;

import java.util.Comparator;

import fenrelia.flower.drawer.DrawerItem;

class AppNameComparator implements Comparator {
    AppNameComparator(AppsFilter owner) {
    }

    public int compare(Object lhs, Object rhs) {
        DrawerItem left = (DrawerItem) lhs;
        DrawerItem right = (DrawerItem) rhs;

        return left.label.trim().compareToIgnoreCase(right.label.trim());
    }

}
