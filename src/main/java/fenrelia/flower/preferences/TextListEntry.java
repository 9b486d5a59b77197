/*
 * A plain text row. Like AppListEntry, its count() returns -1.
 */
package fenrelia.flower.preferences;

class TextListEntry implements CountProvider {
    String text;

    public TextListEntry(String text) {
        this.text = text;
    }

    @Override
    public int count() {
        return -1;
    }
}
