// Part of the stand-in for the app's web server (see AppServer): the categorisation table it
// answers from. Not the server's code.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Package name to category, read from a tab-separated file: package, main category (one of the
 * drawer's default categories) and an optional extra category (a finer tag). Blank lines and lines
 * starting with '#' are skipped. Package names are matched ignoring case.
 */
final class CategoryTable {
    private final Map<String, String[]> rows = new HashMap<>();

    CategoryTable(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            String[] cells = trimmed.split("\t");
            String extra = cells.length > 2 ? cells[2].trim() : "";
            rows.put(cells[0].trim().toLowerCase(), new String[]{cells[1].trim(), extra});
        }
    }

    /**
     * {category, category_extra} of the package, or null when the table lacks it.
     */
    String[] find(String packageName) {
        return packageName == null ? null : rows.get(packageName.toLowerCase());
    }

    int size() {
        return rows.size();
    }
}
