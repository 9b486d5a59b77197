/*
 * Holds one catalogue record, a package name and an optional category, read from a JSON object,
 * and orders records by name ignoring case. That ordering lets the catalogue sort records and
 * binary-search them by name.
 */
package fenrelia.flower.core;

import android.util.JsonReader;

import java.io.IOException;

class OfflineApp implements Comparable<OfflineApp> {
    String name;
    String category;

    public OfflineApp(final String packageName) {
        name = packageName;
    }

    /**
     * Reads key "n" as the name and "fC" as the category; every other value is skipped, so the
     * reader ends positioned after the object.
     */
    public OfflineApp(final JsonReader reader) throws IOException {
        reader.beginObject();

        while (reader.hasNext()) {
            String field;
            try {
                field = reader.nextName();
            } catch (final IllegalStateException e) {
                reader.skipValue();
                continue;
            }

            switch (field) {
                case "n":
                    name = reader.nextString();
                    break;
                case "fC":
                    try {
                        category = reader.nextString();
                    } catch (final IllegalStateException e) {
                        reader.skipValue();
                    }
                    break;
                // Falls through to the default branch, so this value is skipped too.
                case "as":

                default:
                    reader.skipValue();
                    break;
            }
        }

        reader.endObject();
    }

    @Override
    public int compareTo(final OfflineApp another) {
        return name.compareToIgnoreCase(another.name);
    }
}
