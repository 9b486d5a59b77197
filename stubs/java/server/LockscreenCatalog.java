// Part of the stand-in for the app's web server (see AppServer): the lock-screen catalogue its
// lockscreen endpoints answer from. Not the server's code.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The lock screens offered for download, read from a tab-separated file (lockscreens.tsv beside
 * categories.tsv): package, label, paid (1) or free (0), thumbnail name, last update in seconds,
 * tablet (1) or not (0); '#' lines are skipped. Each keeps the count of the rating requests made
 * for it.
 */
final class LockscreenCatalog {
    /** The catalogue the server ships, relative to the project's folder. */
    static final Path FILE = Paths.get("stubs", "java", "server", "lockscreens.tsv");

    private final List<String[]> rows = new ArrayList<>();
    private final Map<String, Integer> ratings = new LinkedHashMap<>();

    LockscreenCatalog(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t");
            rows.add(cells);
            ratings.put(cells[0], 0);
        }
    }

    /**
     * The entries in the shape LockscreenSelector.parseItems reads (strings all), with their
     * rating: only the free ones when freeOnly, only the ones for tablets when tablet.
     */
    synchronized List<Object> list(boolean freeOnly, boolean tablet) {
        List<Object> list = new ArrayList<>();
        for (String[] row : rows) {
            if ((freeOnly && "1".equals(row[2])) || (tablet && !"1".equals(row[5]))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("packageName", row[0]);
            item.put("label", row[1]);
            item.put("paid", row[2]);
            item.put("thumbName", row[3]);
            item.put("update_time", row[4]);
            item.put("rating", String.valueOf(ratings.get(row[0])));
            list.add(item);
        }
        return list;
    }

    /**
     * Counts one rating request for the package: its new count, or -1 when the catalogue lacks it.
     */
    synchronized int rate(String packageName) {
        Integer count = ratings.get(packageName);
        if (count == null) {
            return -1;
        }
        ratings.put(packageName, count + 1);
        return count + 1;
    }
}
