package fenrelia.flower.drawer;

import java.util.Comparator;

/**
 * Orders drawer items by label, ignoring case; a missing label sorts as an empty one. Used by
 * {@link IconAdapter#filterByLetter(String)}, whatever sort mode the drawer is set to.
 */
class LabelComparator implements Comparator<DrawerItem> {
    final IconAdapter adapter;

    LabelComparator(IconAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(DrawerItem first, DrawerItem second) {
        String a = first.label == null ? "" : first.label;
        String b = second.label == null ? "" : second.label;
        return a.compareToIgnoreCase(b);
    }
}
