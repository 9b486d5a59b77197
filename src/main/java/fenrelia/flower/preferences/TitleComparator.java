/*
 * Orders ThemeItem entries by label, ignoring case.
 */
package fenrelia.flower.preferences;

import java.util.Comparator;

class TitleComparator implements Comparator {

	TitleComparator(ThemeSelector themeSelector) {
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		// Both arguments must be CountProvider or the casts throw. Any pair that is not two
		// ThemeItems compares as equal.
		CountProvider object1 = (CountProvider) obj1;
		CountProvider object2 = (CountProvider) obj2;

		if (object1 instanceof ThemeItem && object2 instanceof ThemeItem)
			return ((ThemeItem) object1).label
					.compareToIgnoreCase(((ThemeItem) object2).label);
		else
			return 0;
	}

}
