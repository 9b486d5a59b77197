package fenrelia.flower.preferences;

import java.util.Comparator;

/**
 * Orders ThemeItems by ascending sortOrder; sortOrder 3 against 7 gives -4, so the first item
 * sorts first. Any pair that is not both ThemeItems compares as equal.
 */
class RatingComparator implements Comparator {
    RatingComparator(SearchFilter searchFilter) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        CountProvider groupItem = (CountProvider) lhs;
        CountProvider group = (CountProvider) rhs;
        if (!(groupItem instanceof ThemeItem) || !(group instanceof ThemeItem)) {
            return 0;
        }
        int v1 = ((ThemeItem) groupItem).sortOrder;
        return v1 - ((ThemeItem) group).sortOrder;
    }
}
