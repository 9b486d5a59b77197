/*
 * Holds a title, a summary and a key, set once in that order; the PrefMain argument is not kept.
 */
package fenrelia.flower.preferences;

class StringTriple {
    final String key;
    final String summary;
    final String title;

    public StringTriple(PrefMain prefMain, String str, String str2, String str3) {
        this.title = str;
        this.summary = str2;
        this.key = str3;
    }
}
