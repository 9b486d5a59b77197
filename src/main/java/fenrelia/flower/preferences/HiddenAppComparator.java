/*
 * Orders drawer items by label, ignoring letter case and surrounding spaces, so " apple" sorts
 * before "Banana".
 */
package fenrelia.flower.preferences;

import java.util.Comparator;

import fenrelia.flower.drawer.DrawerItem;

class HiddenAppComparator implements Comparator {
    HiddenAppComparator(HiddenApps hiddenApps) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        DrawerItem left = (DrawerItem) lhs;
        DrawerItem right = (DrawerItem) rhs;
        return left.label.trim().compareToIgnoreCase(right.label.trim());
    }
}
