// Part of the stand-in for the app's web server (see AppServer): its themes/list endpoint and the
// theme catalogue it answers from (themes.tsv beside this file). Not the server's code.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the downloadable themes of a store: GET themes/list/STORE, or themes/list/true/STORE for
 * the free ones only. Answers {"HTTPStatus":"200","data":[{"packageName","label","name_author",
 * "paid","thumbName","update_time"}]}, the shape ThemeSelector.onThemeListLoaded reads; an author
 * the catalogue lacks is null.
 */
final class ThemeListHandler implements HttpHandler {
    /** The catalogue the server ships, relative to the project's folder. */
    static final Path CATALOGUE = Paths.get("stubs", "java", "server", "themes.tsv");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        List<String> path = new ArrayList<>(Arrays.asList(exchange.getRequestURI().getPath()
                .replaceFirst("^/themes/list/?", "").split("/")));
        boolean freeOnly = path.size() > 1 && path.remove(0).equals("true");
        String store = path.get(0);
        List<Object> themes = new ArrayList<>();
        for (String line : Files.readAllLines(CATALOGUE, StandardCharsets.UTF_8)) {
            String[] cells = line.split("\t");
            if (line.startsWith("#") || cells.length < 6
                    || !Arrays.asList(cells[5].split(",")).contains(store)
                    || (freeOnly && cells[3].equals("1"))) {
                continue;
            }
            Map<String, Object> theme = new LinkedHashMap<>();
            theme.put("packageName", cells[0]);
            theme.put("label", cells[1]);
            theme.put("name_author", cells[2].isEmpty() ? null : cells[2]);
            theme.put("paid", cells[3]);
            theme.put("thumbName", cells[0] + ".png");
            theme.put("update_time", cells[4]);
            themes.add(theme);
        }
        AppServer.reply(exchange, 200, AppServer.success(themes));
    }
}
