package fenrelia.flower.preferences;

import java.util.Comparator;

import fenrelia.flower.drawer.DrawerItem;

class HiddenAppComparator implements Comparator {
    HiddenAppComparator(HiddenApps hiddenApps) {
    }

    /**
     * Sorts by label, ignoring case and surrounding spaces. Each element must be a DrawerItem with
     * a non-null label.
     */
    @Override
    public int compare(Object obj, Object obj2) {
        DrawerItem realHiddenAppInfo = (DrawerItem) obj;
        DrawerItem realHiddenAppInfo2 = (DrawerItem) obj2;
        return realHiddenAppInfo.label.trim().compareToIgnoreCase(realHiddenAppInfo2.label.trim());
    }
}
