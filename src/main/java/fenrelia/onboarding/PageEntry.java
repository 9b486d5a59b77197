/*
 * Pairs a fragment class with the argument bundle used to instantiate it.
 */
package fenrelia.onboarding;

import android.os.Bundle;

final class PageEntry {
    final Class pageClass;
    final Bundle arguments;

    PageEntry(final Class pageClass, final Bundle arguments) {
        this.pageClass = pageClass;
        this.arguments = arguments;
    }
}
